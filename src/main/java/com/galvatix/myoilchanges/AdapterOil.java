/*
 * Gives AdapterList the text for each RDOil row; the base class handles the views, colours and the
 * selected row.
 */
package com.galvatix.myoilchanges;

import android.content.Context;

import java.util.ArrayList;

/**************************************************************************************************************************************************************
* CUSTOM ADAPTER to hold the list of oils
***************************************************************************************************************************************************************/
public class AdapterOil extends AdapterList<RDOil> {

    public AdapterOil(final Context pContext, ArrayList <RDOil> pDataList) {
        super(pContext, pDataList);
    }

    @Override
    protected String rowText(RDOil pItem) {
        // The row shows brand then viscosity with a space, for example "Best 0W-20".
        return pItem.getFullName();
    }
}

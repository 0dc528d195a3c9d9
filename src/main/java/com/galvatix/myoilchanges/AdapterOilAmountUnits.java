/*
 * Feeds plain unit strings to AdapterList, which draws them one per row with the selected one
 * highlighted.
 */
package com.galvatix.myoilchanges;

import android.content.Context;

import java.util.ArrayList;

/**************************************************************************************************************************************************************
* CUSTOM ADAPTER to hold the list of oil amount units
***************************************************************************************************************************************************************/
public class AdapterOilAmountUnits extends AdapterList<String> {

    public AdapterOilAmountUnits(final Context pContext, ArrayList <String> pDataList) {
        super(pContext, pDataList);
    }

    @Override
    protected String rowText(String pItem) {
        // Units are already strings, so each row shows the unit text exactly, such as "Gallon".
        return pItem;
    }
}

/*
 * Gives AdapterList the text for each RDFilter row; the base class handles the views, colours and
 * the selected row.
 */
package com.galvatix.myoilchanges;

import android.content.Context;

import java.util.ArrayList;

/**************************************************************************************************************************************************************
* CUSTOM ADAPTER to hold the list of filters
***************************************************************************************************************************************************************/
public class AdapterFilters extends AdapterList<RDFilter> {

    public AdapterFilters(final Context pContext, ArrayList <RDFilter> pDataList) {
        super(pContext, pDataList);
    }

    @Override
    protected String rowText(RDFilter pItem) {
        // The whole row is the filter's full name, brand and number joined by a space, as the rows
        // in ListsTest show.
        return pItem.getFullName();
    }
}

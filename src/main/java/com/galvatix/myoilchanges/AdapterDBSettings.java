/*
 * Turns each RDDBSettings entry into the one-line text that AdapterList shows; inflation, row
 * colours and the selected-row highlight all come from that base class.
 */
package com.galvatix.myoilchanges;

import android.content.Context;

import java.util.ArrayList;

/**************************************************************************************************************************************************************
* CUSTOM ADAPTER to hold the list of database settings
***************************************************************************************************************************************************************/
public class AdapterDBSettings extends AdapterList<RDDBSettings> {

    public AdapterDBSettings(final Context pContext, ArrayList <RDDBSettings> pDataList) {
        super(pContext, pDataList);
    }

    @Override
    protected String rowText(RDDBSettings pItem) {
        // The schema is a float, so schema 1 reads as "schema 1.0" after the name and three
        // spaces.
        return pItem.getDBName() + "   schema " + pItem.getDBSchema();
    }
}

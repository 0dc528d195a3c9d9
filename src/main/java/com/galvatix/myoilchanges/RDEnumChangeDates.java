package com.galvatix.myoilchanges;

/**************************************************************************************************************************************************************
* Enumeration to identify which field to use to get the closest oil change date
***************************************************************************************************************************************************************/
public enum RDEnumChangeDates {
    /**
     * These name which of the two date fields a closest-date lookup reads.
     */
    ChangeDate, NextChangeDate
}

/*
 * Shared constant values for the whole app: intent extra keys, request codes, a no-selection
 * marker, date and time patterns, the database file name, folder names, preference and permission
 * keys, and color indexes. The adapters use NOSELECTION and the two short date patterns, and
 * RDFilter uses NOSELECTION to tell a filter that is not yet stored from one with a row id.
 */
package com.galvatix.myoilchanges;

/******************************************************************************************************************************
* Constants - application-wide constant values
*******************************************************************************************************************************/
public class RDConstants {
    //  constants to describe current location in intents returned from called activities
    public static final String EXTRAKEY_SELECTEDOILID         = "SELECTEDOILID";
    public static final String EXTRAKEY_SELECTEDOIL           = "SELECTEDOIL";
    public static final String EXTRAKEY_SELECTEDFILTERID      = "SELECTEDFILTERID";
    public static final String EXTRAKEY_SELECTEDFILTER        = "SELECTEDFILTER";
    public static final String EXTRAKEY_SELECTMODE            = "SELECTMODE";
    public static final String EXTRAKEY_OILCHANGE             = "OILCHANGE";
    public static final String EXTRAKEY_VEHICLE               = "VEHICLE";
    public static final String EXTRAKEY_VEHICLENAME           = "VEHICLENAME";

    /**
     * Two different request codes, so code that receives a result can tell whether the filter
     * picker or the oil picker answered.
     */
    public static final int REQUEST_SELECTFILTER              = 0;
    public static final int REQUEST_SELECTOIL                 = 1;

    /**
     * Used both as "no row selected" in the adapters and as the id of a filter that has not been
     * saved yet. It is negative, so it can never equal a list position or a row id above zero.
     */
    public static final int NOSELECTION                       = -99999;

    // database information
    public static final String DATETIME_FORMAT_LONGWOZONE     = "yyyy-MM-dd HH:mm:ss";
    public static final String DATETIME_FORMAT_LONG           = "yyyy-MM-dd HH:mm:ss zzz";
    public static final String DATEFMT_MM_DD_YYYY_HH_MM_SS    = "MM/dd/yyyy HH:mm:ss";
    public static final String DATEFMT_HH_MM_SS               = "HH:mm:ss";
    public static final String DATEFMT_HH_MM                  = "HH:mm";
    /**
     * Stored dates use this year-first pattern. Zero-padded year-first text sorts as plain text in
     * date order, and the adapters convert it to DATE_FORMAT_SHORT for display.
     */
    public static final String DATE_FORMAT_SHORT_YEARFIRST    = "yyyy-MM-dd";
    public static final String DATE_FORMAT_SHORT_YEARFIRSTNODASHES = "yyyyMMdd";
    public static final String DATE_FORMAT_SHORT              = "MM/dd/yyyy";
    public static final String DATE_FORMAT_MMDD               = "MM/dd";
    public static final String DATE_FORMAT_MDD                = "M/dd";
    public static final String DATE_FORMAT_ROUNDDATE          = "yyyy-MM-dd";
    public static final String DATE_NIL                       = "1900-01-01 00:00:00";
    public static final String MAXDATE                        = "2099-12-31";

    public static final String DBNAME                         = "oilchanges.db";

    //  PREFERENCES
    public static final String PREFERENCENAME_FIRSTRUN        = "FirstRun";

	public static final String PROGRAM_FOLDER                 = "MyOilChanges";
	public static final String IMPORT_FOLDER                  = "MyOilChanges/Import";
    public static final String EXPORT_FOLDER                  = "MyOilChanges/Export";
    public static final String ARCHIVE_FOLDER                 = "MyOilChanges/Archive";
    public static final String RELEASENOTES_FILENAME          = "releasenotes.txt";
    public static final String RELEASENOTES_COLNAME_VERSION   = "Version";

    public static final int TEXT_COLOR = 0;
    public static final int BACKGROUND_COLOR = 1;

    public static final String COPYRIGHT                      = "\u00a92015, 2016  Example Software Co.";

    public static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1001;

    public static final long BUTTON_VIBRATE_DURATION = 40;
}

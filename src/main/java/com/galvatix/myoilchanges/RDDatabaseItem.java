package com.galvatix.myoilchanges;

/**************************************************************************************************************************************************************
 * DATABASE ITEM
 ***************************************************************************************************************************************************************/
public class RDDatabaseItem {
    /**
     * Holds a database name and schema number. A new item starts with an empty name and schema 0.
     */
    private String mDBName;
    private float mDBSchema;


    //**********************************************
    //* RDDatabaseItem - constructor
    //**********************************************
    public RDDatabaseItem() {
        setDefaults();
    }


    //**********************************************
    //* SetDefaults - set initial values
    //**********************************************
    private void setDefaults() {
        mDBName = "";
        // Schema 0 stands until setDBSchema assigns a real value.
        mDBSchema = 0;
    }


    //**********************************************
    //* ACCESSOR METHODS
    //**********************************************
    public String getDBName() { return mDBName; }
    public float getDBSchema() { return mDBSchema; }
    public void setDBName(String pDBName) { mDBName = pDBName; }
    public void setDBSchema(float pDBSchema) { mDBSchema = pDBSchema; }
}

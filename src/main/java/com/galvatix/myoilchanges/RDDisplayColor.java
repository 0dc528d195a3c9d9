package com.galvatix.myoilchanges;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import java.util.Date;

/**************************************************************************************************************************************************************
 * DISPLAY COLOR - Used in several active screens to return which color scheme is appropriate to use based on the next oil change date and today's date
 ***************************************************************************************************************************************************************/
public class RDDisplayColor {
    /**
     * Colors start as blue on white. The two-argument constructor replaces them according to due
     * state.
     */
    private int mTextColor;
    private int mBackgroundColor;
    private Context mContext;


    //**********************************************************************************
    //* RDDisplayColor - Default Constructor
    //**********************************************************************************
    public RDDisplayColor() {
        setDefaults();
    }


    //**********************************************************************************
    //* RDDisplayColor - Constructor that sets the color based on the context and next change date string
    //**********************************************************************************
    public RDDisplayColor(Context pContext, String pNextChangeDate) {
        setDefaults();
        setColors(pContext, pNextChangeDate);
    }


    //**********************************************************************************
    //* SetDefaults - sets the default values of all attributes of this object.
    //**********************************************************************************
    private void setDefaults() {
        mTextColor = Color.BLUE;
        mBackgroundColor = Color.WHITE;
    }


    //**********************************************************************************
    //* SetColors - Return which color scheme is appropriate to use based on the next oil change date passed in and today's date.
    //**********************************************************************************
    private void setColors(Context pContext, String pNextChangeDate) {
        Date now;
        Date nextChangeDate;
        long daysDifference;

        // Formatting today as yyyy-MM-dd and parsing it back drops the time of day. now is
        // therefore midnight, and the difference below counts whole days.
        now = RDFunctions.dateFromString(RDFunctions.currentDateStr(RDConstants.DATE_FORMAT_SHORT_YEARFIRST), RDConstants.DATE_FORMAT_SHORT_YEARFIRST);
        nextChangeDate = RDFunctions.dateFromString(pNextChangeDate, RDConstants.DATE_FORMAT_SHORT_YEARFIRST);

        mTextColor = ContextCompat.getColor(pContext, R.color.no_due_date_text_color); // initialize to the no-due-date colors
        mBackgroundColor = ContextCompat.getColor(pContext,R.color.no_due_date_background_color);

        // A null parse result keeps the no-due-date colors.
        if (nextChangeDate != null) {
            // Overdue changes only the text color, and the background stays the no-due-date one. A
            // date equal to today is not after it, so it reaches the due-soon branch with 0 days.
            if (now.after(nextChangeDate)) {
                mTextColor = ContextCompat.getColor(pContext,R.color.overdue);
            } else {
                // 86,400,000 ms per day fits in an int. Division truncates, so 30.9 days counts as
                // 30.
                daysDifference = (nextChangeDate.getTime() - now.getTime()) / (1000 * 60 * 60 * 24);  // milliseconds in one day

                // 0 to 30 days counts as due soon. 31 days or more counts as due in the future.
                if (daysDifference <= 30) {
                    mTextColor = pContext.getResources().getColor(R.color.due_soon_text_color);
                    mBackgroundColor = pContext.getResources().getColor(R.color.due_soon_background_color);

                } else {
                    mTextColor = pContext.getResources().getColor(R.color.due_in_future_text_color);
                    mBackgroundColor = pContext.getResources().getColor(R.color.due_in_future_background_color);
                }
            }
        }
    }


    //**********************************************
    //* ACCESSOR METHODS
    //**********************************************
    public int getTextColor() { return mTextColor; }
    public int getBackgroundColor() {return mBackgroundColor; }

    public void setTextColor(int pTextColor) { mTextColor = pTextColor; }
    public void setBackgroundColor(int pBackgroundColor) { mBackgroundColor = pBackgroundColor; }
}

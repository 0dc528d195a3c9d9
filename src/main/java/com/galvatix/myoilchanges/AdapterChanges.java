/*
 * Shows a list of oil change records as list rows. getView inflates the changes_item layout only
 * when no row can be recycled, and keeps its five text views in a ViewHolder stored as the row's
 * tag. Each call then fills in the change date, next change date, oil name, filter name and oil
 * amount for the record at that position. The caller's list is swapped with refreshList, and
 * setSelectedRow marks one position to paint light red. Both methods call notifyDataSetChanged, so
 * the list view asks getCount again and rebinds the rows it shows.
 */
package com.galvatix.myoilchanges;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**************************************************************************************************************************************************************
* CUSTOM ADAPTER to hold the list of oil changes
***************************************************************************************************************************************************************/
public class AdapterChanges extends BaseAdapter {
    private Context 	        mContext;
    private MyDB                mDBHelper;
    private Vibrator 	        mVibe;
    /**
     * The caller's list object is kept as it is, not copied, so edits to it reach the screen at
     * the next redraw.
     */
    private ArrayList <RDOilChange> mDataList;
    /**
     * Starts at NOSELECTION, which no row position can equal, so no row is red until
     * setSelectedRow is called.
     */
    private int                 mSelectedRow = RDConstants.NOSELECTION;


    //**********************************************************************************
    //* AdapterChanges - Constructor
    //**********************************************************************************
    public AdapterChanges(final Context pContext, final MyDB pDB, ArrayList <RDOilChange> pDataList) {
        doSetup(pContext, pDB, pDataList);
    }


    //**********************************************************************************
    //* doSetup - allows additional construction steps
    //**********************************************************************************
    private void doSetup(final Context pContext, final MyDB pDB, ArrayList <RDOilChange> pDataList) {
        mContext = pContext;
        mDBHelper = pDB;
        mDataList = pDataList;
        mVibe = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }


    //**********************************************************************************
    //* GetView - Called to load the view for each row in the list.
    //**********************************************************************************
    @Override
    public View getView(final int pPosition, View pConvertView, ViewGroup pParent) {
        ViewHolder holder = null;
        RDOilChange dataRec;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataRec = (RDOilChange) getItem(pPosition);
        // A new row is inflated only when the list view has no old row to recycle. attachToRoot is
        // false because the list view adds the row itself.
        if (pConvertView == null) {
            pConvertView = inflater.inflate(R.layout.changes_item, pParent, false);

            // A null record gets no holder, so the holder != null block below is skipped and the
            // inflated layout is returned unfilled.
            if (dataRec != null) {
                holder = new ViewHolder();

                //******************************************************************************************
                //*  Lookup the view elements in the standard changes_item layout
                //******************************************************************************************
                holder.txvChangeDate = pConvertView.findViewById(R.id.txvCIChangeDate);
                holder.txvNextChange = pConvertView.findViewById(R.id.txvCINextChange);
                holder.txvOil = pConvertView.findViewById(R.id.txvCIOil);
                holder.txvFilter = pConvertView.findViewById(R.id.txvCIFilter);
                holder.txvOilAmount = pConvertView.findViewById(R.id.txvCIOilAmount);
                // The tag lets a recycled row reuse these lookups instead of calling findViewById
                // again.
                pConvertView.setTag(holder);
            }

        } else {
            // recycle old view
            holder = (ViewHolder) pConvertView.getTag();
        }

        // Every text field is set on each pass, to an empty string when there is no value, so a
        // recycled row never keeps text from the record it showed before.
        if (holder != null) {
            // Set up the background color to make the highlighted row stand out
            if (mSelectedRow == pPosition) {
                pConvertView.setBackgroundColor(mContext.getResources().getColor(R.color.lightRed));
            } else {
                // The selected row wins over striping. Odd positions are light sky blue and even
                // ones are white. For example, positions 0 and 2 are white and 1 and 3 are blue,
                // but if 3 is selected it shows red instead.
                if (pPosition % 2 == 1) {
                    pConvertView.setBackgroundColor(mContext.getResources().getColor(R.color.lighter_sky_blue));
                } else {
                    pConvertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
            }


            //***********************************************************
            //*****  display Change date
            //***********************************************************
            if (dataRec.getDate() != null) {
                // Stored dates are parsed with the year-first pattern yyyy-MM-dd and shown with
                // MM/dd/yyyy.
                String displayDate = RDFunctions.convertDateFormat(dataRec.getDate(), RDConstants.DATE_FORMAT_SHORT_YEARFIRST, RDConstants.DATE_FORMAT_SHORT);
                holder.txvChangeDate.setText(displayDate);

            } else {
                holder.txvChangeDate.setText("");
            }


            //***********************************************************
            //*****  display Next Change date and its color
            //***********************************************************
            if (dataRec.getNextChangeDate() != null) {
                String displayDate = RDFunctions.convertDateFormat(dataRec.getNextChangeDate(), RDConstants.DATE_FORMAT_SHORT_YEARFIRST, RDConstants.DATE_FORMAT_SHORT);
                holder.txvNextChange.setText(displayDate);

                // Determine color we should show for the date
                RDDisplayColor dc = RDFunctions.oilChangeDisplayColors(mContext, dataRec.getNextChangeDate());

                // Only position 0 uses the status text color from RDDisplayColor; its background
                // color is not used here. For example, a date due soon shows in the due-soon color
                // at position 0 but in black at position 2.
                if (pPosition == 0) {
                    holder.txvNextChange.setTextColor(dc.getTextColor());
                } else {
                    // only the first row in the list gets a highlight color
                    holder.txvNextChange.setTextColor(Color.BLACK);
                }

            } else {
                holder.txvNextChange.setText("");
            }


            //***********************************************************
            //*****  display Oil
            //***********************************************************
            String fullName = RDOil.getOilFullName(mDBHelper, dataRec.getOilId());
            // A null name from the lookup is shown as blank rather than as the text "null".
            if (fullName != null) {
                holder.txvOil.setText(fullName);

            } else {
                holder.txvOil.setText("");
            }


            //***********************************************************
            //*****  display Filter
            //***********************************************************
            fullName = RDFilter.getFilterFullName(mDBHelper, dataRec.getFilterId());
            if (fullName != null) {
                // RDFilter.getFullName joins brand and number with a space, and Java writes a null
                // String as "null". A key with no filter row, which leaves both fields null, gives
                // "null null", and the brand "None" with no number gives "None null". Both are
                // shown blank.
                if ((fullName.equals("None null")) || (fullName.equals("null null"))) {
                    holder.txvFilter.setText("");

                } else {
                    holder.txvFilter.setText(fullName);
                }

            } else {
                holder.txvFilter.setText("");
            }


            // ****************************************************
            // *  Display Oil Amount
            // ****************************************************
            holder.txvOilAmount.setText(RDFunctions.getOilAmountString(dataRec.getOilVolume(),
                    dataRec.getOilVolumeUnit()));
        }

        return pConvertView;
    }


    //**********************************************************************************
    //* RefreshList - Refresh the list of data to the adapter and repopulate
    //**********************************************************************************
    public void refreshList(ArrayList <RDOilChange> pDataList) {
        // When this method gets called we must
        // remove everything and repopulate it.
        mDataList = pDataList;
        // Makes the attached list view call getCount again and rebind its visible rows from the
        // new list.
        this.notifyDataSetChanged();
    }


    //**********************************************************************************
    //* SetSelectedRow - Set the selected row to be highlighted.
    //**********************************************************************************
    public void setSelectedRow(int pSelectedRow) {
        // Any int is accepted. NOSELECTION clears the highlight, and a value outside the list
        // simply matches no row.
        mSelectedRow = pSelectedRow;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks for no items.
        return (mDataList != null) ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The position must be from 0 to getCount() - 1, otherwise ArrayList.get throws.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf matches with equals and returns the first match. Distinct records get their
        // position as id, but two equal records at positions 1 and 3 would both get id 1.
        return mDataList.indexOf(getItem(position));
    }

    /**
     * Every row is reported as enabled, so each one can be clicked and selected.
     */
    public boolean areAllItemsEnabled() {
        return true;
    }

    public boolean isEnabled(int position) {
        return true;
    }


    //**********************************************************************************
    //*  VIEWHOLDER - to speed up access to the View elements
    //**********************************************************************************
    private class ViewHolder {
        /**
         * The holder holds the text views found once per inflated row and is reused on every
         * rebind of that row.
         */
        RDTextView txvChangeDate;
        RDTextView txvNextChange;
        RDTextView txvOil;
        RDTextView txvFilter;
        RDTextView txvOilAmount;
    }
}

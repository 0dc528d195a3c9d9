/*
 * Shows a list of vehicles as list rows, using the same recycling as the oil change list:
 * main_vehicle_item is inflated once per row and its six text views are cached in a ViewHolder
 * stored as the tag. Each bind sets the vehicle name and next change date. It sets the oil and
 * filter names, which the vehicle looks up through the database helper, and it sets the oil amount
 * and drain plug size text. One RDDisplayColor, computed from the next change date, colors the
 * name, next change and drain plug cells and the whole row. refreshList swaps the caller's list
 * and setSelectedRow stores a position; both call notifyDataSetChanged to redraw.
 */
package com.galvatix.myoilchanges;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**************************************************************************************************************************************************************
* CUSTOM ADAPTER to hold the list of vehicles
***************************************************************************************************************************************************************/
public class AdapterMain extends BaseAdapter {
    private Context                 mContext;
    private MyDB                    mDBHelper;
    private Vibrator                mVibe;
    /**
     * The caller's list is kept by reference, so changes to it show up on the next redraw.
     */
    private ArrayList <RDVehicle>   mDataList;
    private int                     mSelectedRow = RDConstants.NOSELECTION;


    //**********************************************************************************
    //* AdapterMain - Constructor
    //**********************************************************************************
    public AdapterMain(final Context pContext, final MyDB pDB, ArrayList <RDVehicle> pDataList) {
        doSetup(pContext, pDB, pDataList);
    }


    //**********************************************************************************
    //* doSetup - allows additional construction steps
    //**********************************************************************************
    private void doSetup(final Context pContext, final MyDB pDB, ArrayList <RDVehicle> pDataList) {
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
        RDVehicle dataRec;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataRec = (RDVehicle) getItem(pPosition);
        if (pConvertView == null) {
            // Inflated only when there is no recycled row. attachToRoot is false because the list
            // view attaches the row itself.
            pConvertView = inflater.inflate(R.layout.main_vehicle_item, pParent, false);

            // With a null record no holder is made or tagged, so binding is skipped and a blank
            // layout is returned.
            if (dataRec != null) {
                holder = new ViewHolder();
                //********************************************************************************
                //*  LOOKUP THE VIEW ELEMENTS IN THE VEHICLE_ITEM STANDARD LAYOUT
                //********************************************************************************
                holder.txvName = pConvertView.findViewById(R.id.txvMVIVehicleName);
                holder.txvNextChange = pConvertView.findViewById(R.id.txvMVINextChange);
                holder.txvOil = pConvertView.findViewById(R.id.txvMVIOil);
                holder.txvFilter = pConvertView.findViewById(R.id.txvMVIFilter);
                holder.txvOilAmount = pConvertView.findViewById(R.id.txvMVIOilAmount);
                holder.txvDrainPlugSize = pConvertView.findViewById(R.id.txvMVIDrainPlugSize);

                // Storing the holder as the tag lets later binds of this row skip the findViewById
                // lookups.
                pConvertView.setTag(holder);
            }

        } else {
            // recycle old view
            holder = (ViewHolder) pConvertView.getTag();
        }

        // Each text field gets a value or an empty string on every pass, so no text from an
        // earlier vehicle stays on a recycled row.
        if (holder != null) {

            //************************************************
            //*****  display Name of vehicle
            //************************************************
            if (dataRec.getName() != null) {
                holder.txvName.setText(dataRec.getName());

            } else {
                holder.txvName.setText("");
            }


            //***********************************************************
            //*****  display Next Change date and its color
            //***********************************************************
            if (dataRec.getNextChangeDate() != null) {
                // Converts the stored yyyy-MM-dd text to MM/dd/yyyy for display.
                String displayDate = RDFunctions.convertDateFormat(dataRec.getNextChangeDate(), RDConstants.DATE_FORMAT_SHORT_YEARFIRST, RDConstants.DATE_FORMAT_SHORT);
                holder.txvNextChange.setText(displayDate);

            } else {
                holder.txvNextChange.setText("");
            }

            //**************************************************************
            //*  Determine colors we should show for item row. Every bind
            //*  sets them, so a recycled row keeps none from an earlier
            //*  vehicle; no next change date gives the no-due-date colors.
            //**************************************************************
            RDDisplayColor dc = RDFunctions.oilChangeDisplayColors(mContext, dataRec.getNextChangeDate());
            holder.txvNextChange.setTextColor(dc.getTextColor());
            holder.txvName.setTextColor(dc.getTextColor());
            holder.txvNextChange.setBackgroundColor(dc.getBackgroundColor());
            holder.txvName.setBackgroundColor(dc.getBackgroundColor());
            holder.txvDrainPlugSize.setBackgroundColor(dc.getBackgroundColor());
            // The row's own background is set as well, so gaps between cells match the status
            // color. The oil, filter and amount cells are not given a background here.
            pConvertView.setBackgroundColor(dc.getBackgroundColor());


            //***========================================
            //*****-  display Oil
            //***========================================
            String fullName = dataRec.getOilFullName(mDBHelper);
            // A missing oil name is shown blank instead of as "null".
            if (fullName != null) {
                holder.txvOil.setText(fullName);

            } else {
                holder.txvOil.setText("");
            }


            //***========================================
            //*****-  display Filter
            //***========================================
            fullName = dataRec.getFilterFullName(mDBHelper);
            if (fullName != null) {
                // These two joined brand-and-number strings mean no usable filter and are shown
                // blank, the same way as in the oil change list.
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
            holder.txvOilAmount.setText(dataRec.getOilAmountString());

            // ****************************************************
            // *  Drain Plug Size
            // ****************************************************
            holder.txvDrainPlugSize.setText(dataRec.getDrainPlugSize());
        }

        // Returns the recycled or newly inflated row, filled in when a holder exists.
        return pConvertView;
    }


    //**************************************************************************
    //* RefreshList - Refresh the list of data to the adapter and repopulate
    //**************************************************************************
    public void refreshList(ArrayList <RDVehicle> pDataList) {
        // When this method gets called we must
        // remove everything and repopulate it.
        mDataList = pDataList;
        // Tells the list view to ask for the count again and rebind its rows from the new list.
        this.notifyDataSetChanged();
    }

    //**************************************************************************
    //* SetSelectedRow - Set the selected row to be highlighted.
    //**************************************************************************
    public void setSelectedRow(int pSelectedRow) {
        mSelectedRow = pSelectedRow;
        // Triggers a redraw of the list after storing the position.
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem is never asked for anything.
        return (mDataList != null) ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so equal records share the lower position as
        // their id; otherwise the id is the position.
        return mDataList.indexOf(getItem(position));
    }

    /**
     * All rows are enabled, so clicks reach every row.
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
         * The six text views looked up once per inflated row.
         */
        RDTextView txvName;
        RDTextView txvNextChange;
        RDTextView txvOil;
        RDTextView txvFilter;
        RDTextView txvOilAmount;
        RDTextView txvDrainPlugSize;
    }
}

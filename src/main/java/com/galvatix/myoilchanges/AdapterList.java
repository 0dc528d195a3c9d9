package com.galvatix.myoilchanges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**************************************************************************************************************************************************************
* CUSTOM ADAPTER base for the one-line lists (oil, filters, oil amount units, DB settings): one text per row, the selected row highlighted
***************************************************************************************************************************************************************/
public abstract class AdapterList<T> extends BaseAdapter {
    private Context             mContext;
    private ArrayList <T>       mDataList;
    private int                 mSelectedRow = RDConstants.NOSELECTION;


    //**********************************************************************************
    //* AdapterList - Constructor
    //**********************************************************************************
    public AdapterList(final Context pContext, ArrayList <T> pDataList) {
        mContext = pContext;
        mDataList = pDataList;
    }


    //**********************************************************************************
    //* RowText - the text shown for one item
    //**********************************************************************************
    protected abstract String rowText(T pItem);


    //**********************************************************************************
    //* GetView - Called to load the view for each row in the list.
    //**********************************************************************************
    @Override
    public View getView(final int pPosition, View pConvertView, ViewGroup pParent) {
        ViewHolder holder;
        if (pConvertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            pConvertView = inflater.inflate(R.layout.list_item, pParent, false);
            holder = new ViewHolder();
            holder.txvText = pConvertView.findViewById(R.id.txvListItem);
            pConvertView.setTag(holder);
        } else {
            // recycle old view
            holder = (ViewHolder) pConvertView.getTag();
        }

        // Set up the background color to make the highlighted row stand out
        if (mSelectedRow == pPosition) {
            pConvertView.setBackgroundColor(mContext.getResources().getColor(R.color.lightRed));
        } else if (pPosition % 2 == 1) {
            pConvertView.setBackgroundColor(mContext.getResources().getColor(R.color.lighter_sky_blue));
        } else {
            pConvertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        holder.txvText.setText(rowText(mDataList.get(pPosition)));

        return pConvertView;
    }


    //**********************************************************************************
    //* RefreshList - Refresh the list of data to the adapter and repopulate
    //**********************************************************************************
    public void refreshList(ArrayList <T> pDataList) {
        mDataList = pDataList;
        this.notifyDataSetChanged();
    }


    //**********************************************************************************
    //* SetSelectedRow - Set the selected row to be highlighted.
    //**********************************************************************************
    public void setSelectedRow(int pSelectedRow) {
        mSelectedRow = pSelectedRow;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return (mDataList != null) ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    //**********************************************************************************
    //*  VIEWHOLDER - to speed up access to the View elements
    //**********************************************************************************
    private static class ViewHolder {
        TextView txvText;
    }
}

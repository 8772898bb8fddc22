/*
 * Supplies a grid of color swatches from a list of color integers and tracks one selected
 * position. The list is either a built-in palette of twelve colors or one given by the caller.
 * getView paints the selected swatch as a filled rectangle with a white stroke and every other
 * swatch as a flat background color. Both selection setters call notifyDataSetChanged, so the grid
 * redraws with the new highlight.
 */
package com.cynotro.mobileclient.Adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynotro.mobileclient.CustomUI.ShapeDrawableWithStroke;
import com.cynotro.mobileclient.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerGridAdapter extends BaseAdapter {


       static class ViewHolder {
           TextView Name = null;

       }

       private Context m_context = null;
       private List<Integer>        m_Items;
       /**
        * Starts at 0, so the first color is selected until a setter changes it; with an empty
        * list, getSelectedColor throws.
        */
       private int iSelectedIndex = 0;



       public ColorPickerGridAdapter(Context c) {
           m_context = c;

           m_Items = new ArrayList<Integer>();
           m_Items.add(0xFF9C3232);
           m_Items.add(0xFFD76885);
           m_Items.add(0xFF8D76BA);
           m_Items.add(0xFF4B82CB);
           m_Items.add(0xFF7BCBE9);
           m_Items.add(0xFF91CD06);
           m_Items.add(0xFF7C9249);

           m_Items.add(0xFFFBE840);
           m_Items.add(0xFFC6BB5C);
           m_Items.add(0xFFFD7F30);

           m_Items.add(0xFF7E6E5F);
           m_Items.add(0xFFD4D4D4);



           
       }
       public ColorPickerGridAdapter(Context c, List<Integer> items) {

           m_context = c;

           // The caller's list object is kept as is, so later changes to it appear on the next
           // redraw.
           m_Items = items;

       }
       
       
       @Override
       public int getCount() {
           return m_Items.size();
       }

       @Override
       public Object getItem(int location) {
           return m_Items.get(location);
       }

       @Override
       public long getItemId(int location) {
           return location;
       }

       @Override
       public View getView(int position, View convertView, ViewGroup parent) {
           View retval = convertView;
           // A recycled view keeps whatever background an earlier position gave it, so both
           // branches below set the background again.
           if (retval == null)
           {
               retval = LayoutInflater.from(m_context.getApplicationContext()).inflate(R.layout.color_picker_item, parent, false);
           }

           ImageView bg =  (ImageView)retval.findViewById(R.id.picker_color);
           if (iSelectedIndex == position)
           {
        	    // selected color gets a filled rect with a white outline
        	    ShapeDrawableWithStroke d =  new ShapeDrawableWithStroke(new  RectShape());
           		d.getPaint().setAntiAlias(true);
           		d.getPaint().setColor(m_Items.get(position));
           		d.getPaint().setStyle(Paint.Style.FILL);
           		d.getPaint().setStrokeWidth(3);
           		
           		d.getStrokePaint().setStrokeWidth(3);
           		d.getStrokePaint().setStyle(Paint.Style.STROKE);
           		d.getStrokePaint().setColor(0xFFFFFFFF);
           		d.getStrokePaint().setAntiAlias(true);
           		bg.setBackgroundDrawable(d);
           }
           else
        	   bg.setBackgroundColor(m_Items.get(position));
           
           return retval;
       }

       /**
        * No range check is done. An index outside 0..getCount()-1 highlights no swatch and makes
        * getSelectedColor throw IndexOutOfBoundsException.
        */
       public void setSelectedColorIndex(int index)
       {
    	   iSelectedIndex = index;
    	   this.notifyDataSetChanged();
       }
       
       public int getSelectedColor()
       {
    	   return m_Items.get(iSelectedIndex);
       }
       
       public void setSelectedColor(int color)
       {
    	   // Matches the first equal entry. A color not in the list leaves the previous selection
    	   // in place, though the grid is still refreshed.
    	   int index = m_Items.indexOf(color);
    	   if (index >= 0)
    		   iSelectedIndex = index;
    	   this.notifyDataSetChanged();
       }
}

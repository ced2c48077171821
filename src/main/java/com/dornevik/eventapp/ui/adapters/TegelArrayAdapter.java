/*
 * Lets GenericArrayAdapter show tile models by supplying each tile's Naam as its text and its Id
 * as its object id.
 */
package com.dornevik.eventapp.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;

import nl.sybelix.common.api.models.HardloopspelTegelModel;
import nl.sybelix.common.ui.adapters.GenericArrayAdapter;

public class TegelArrayAdapter extends GenericArrayAdapter<HardloopspelTegelModel.HardloopspelTegel> {

   public TegelArrayAdapter(Context context, ArrayList<HardloopspelTegelModel.HardloopspelTegel> values, int layoutResourceId) {
      super(context, values, layoutResourceId);
   }

   @Override
   public void drawText(TextView textView, HardloopspelTegelModel.HardloopspelTegel value) {
      textView.setText(value.Naam);
   }

   @Override
   public long getObjectId(HardloopspelTegelModel.HardloopspelTegel object) {
      return object.Id;
   }

}

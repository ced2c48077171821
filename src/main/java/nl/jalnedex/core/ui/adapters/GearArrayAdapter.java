/*
 * Spinner dropdown adapter over gear summaries, built on GenericArrayAdapter with the shared
 * dropdown layout: each row shows the gear's Name and reports its Id as the item id, so a
 * selection maps back to that gear.
 */
package nl.jalnedex.core.ui.adapters;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;

import nl.jalnedex.core.R;
import nl.sybelix.common.api.models.GearModel;
import nl.sybelix.common.ui.adapters.GenericArrayAdapter;

public class GearArrayAdapter extends GenericArrayAdapter<GearModel.GearSummary> {

    public GearArrayAdapter(Context context, ArrayList<GearModel.GearSummary> data) {
        super(context, data, R.layout.shared_spinner_dropdown);
    }

    @Override
    public void drawText(TextView view, GearModel.GearSummary object) {
        view.setText(object.Name);
    }

    @Override
    public long getObjectId(GearModel.GearSummary object) {
        return object.Id;
    }
}

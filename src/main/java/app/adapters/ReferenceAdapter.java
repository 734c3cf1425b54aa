/*
 * Shows a list of message tags as one white card per tag, with the tag's text. The text colour
 * comes from AppSettings.textColor when that is set. getView builds each row from scratch and
 * reads the tag from the list given to the constructor.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.pushmessage.model.MessageTag;

import com.rallatia.utils.AppSettings;
import com.mysmccschurch.R;

import java.util.ArrayList;
import java.util.List;

public class ReferenceAdapter extends ArrayAdapter<MessageTag> {
    private Activity activity;
    private ArrayList<MessageTag> references;
    private Activity parentActivity;

    /**
     * context must be an Activity and objects must be an ArrayList, or the casts below throw
     * ClassCastException. The activity parameter is used only for the card colour resource.
     */
    public ReferenceAdapter(Activity activity, Context context, int textViewResourceId, List<MessageTag> objects) {
        super(context, textViewResourceId, objects);
        this.activity = (Activity)context;
        this.references = (ArrayList<MessageTag>) objects;
        this.parentActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so an empty AppSettings.textColor leaves the
        // layout's own text colour and nothing needs resetting. With a null root, the attachToRoot
        // flag has no effect.
        View view = activity.getLayoutInflater().inflate(R.layout.reference, null, true);
        CardView cardView = view.findViewById(R.id.confession_card);
        cardView.setCardBackgroundColor(this.parentActivity.getResources().getColor(R.color.colorWhite));

        TextView descriptionText = view.findViewById(R.id.description);
        descriptionText.setText(references.get(position).getTag());
        if(AppSettings.textColor!=null && !AppSettings.textColor.equals(""))
            descriptionText.setTextColor(Color.parseColor(AppSettings.textColor));
        return view;
    }
}

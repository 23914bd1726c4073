/*
 * Builds the settings screen, which shows the current visualizer style name and a shake on/off
 * icon and lets the user change both. Tapping the visualizer row opens a single-choice dialog of
 * six style names. The chosen name is mapped back to its index, stored in AppUtils.visualizerStyle
 * and shown in the label. Tapping the shake icon flips the stored shake setting and swaps the icon
 * to match.
 */
package zenvitec.musicplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class SettingsFragment extends android.support.v4.app.Fragment {

    TextView visualizerStyleText;
    ImageView shakeToggle;
    LinearLayout fbAdLayout;
    RelativeLayout visualizerRow;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(this.e()).inflate(R.layout.setting_fragment,null);

        visualizerRow = (RelativeLayout) view.findViewById(R.id.relChangePlayerVisualizer);
        visualizerStyleText = (TextView) view.findViewById(R.id.changeSkin);
        shakeToggle = (ImageView) view.findViewById(R.id.imgShakeOnOff);
        fbAdLayout = (LinearLayout) view.findViewById(R.id.nativeFbSetting);
        //toggle button logic
        if(AppUtils.isShakeEnabled(this.e())){
            // The icon starts from the stored setting, so it is right before any tap.
            shakeToggle.setImageResource(R.drawable.shake_on);
        }else {
            shakeToggle.setImageResource(R.drawable.shake_off);
        }

        //on row click
        visualizerRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(e());
                builder.setTitle("Select Visualizer");

                // Items are added in index order 0 to 5; the handler below maps the picked name
                // back to its index by text, not by position.
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(e(),android.R.layout.select_dialog_singlechoice);
                adapter.add(AppUtils.visualizerStyles[0]);
                adapter.add(AppUtils.visualizerStyles[1]);
                adapter.add(AppUtils.visualizerStyles[2]);
                adapter.add(AppUtils.visualizerStyles[3]);
                adapter.add(AppUtils.visualizerStyles[4]);
                adapter.add(AppUtils.visualizerStyles[5]);

                // Cancel only closes the dialog and leaves the style as it was.
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // select visualizer; an unmatched item keeps the current one.
                        String selected = adapter.getItem(which);
                        // For example, picking the third name sets style 2.
                        int style = -1;
                        // Names are compared with equals in index order, so if two entries had the
                        // same text, the lower index would win.
                        if(selected.equals(AppUtils.visualizerStyles[0])){
                            style = 0;
                        }else if(selected.equals(AppUtils.visualizerStyles[1])){
                            style = 1;
                        }else if(selected.equals(AppUtils.visualizerStyles[2])){
                            style = 2;
                        }else if(selected.equals(AppUtils.visualizerStyles[3])){
                            style = 3;
                        }else if(selected.equals(AppUtils.visualizerStyles[4])){
                            style = 4;
                        }else if(selected.equals(AppUtils.visualizerStyles[5])){
                            style = 5;
                        }

                        if (style != -1) {
                            AppUtils.visualizerStyle = style;
                        }
                        // visualizerStyle is used as an index here, so it must stay within the
                        // bounds of visualizerStyles.
                        visualizerStyleText.setText(AppUtils.visualizerStyles[AppUtils.visualizerStyle]);
                    }
                });
                builder.show();
            }
        });

        //on shake row click
        shakeToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each tap reads the stored setting, not the icon, then writes the opposite value
                // and sets the icon from that new value.
                if (AppUtils.isShakeEnabled(e())){
                    //shake already enabled
                    //set shake to off now
                    AppUtils.setShakeEnabled(e(),false);
                    shakeToggle.setImageResource(R.drawable.shake_off);
                }else {
                    AppUtils.setShakeEnabled(e(),true);
                    shakeToggle.setImageResource(R.drawable.shake_on);
                }
            }
        });

        // The label is set once when the view is created; the dialog handler sets it again after
        // each pick.
        visualizerStyleText.setText(AppUtils.visualizerStyles[AppUtils.visualizerStyle]);
        return view;
    }
}

/*
 * Shows a numeric badge on a menu item's action view. setupNotification takes the item's action
 * view, shows the item only when AppConfigurator reports chat as enabled, tints its icon, finds
 * the badge TextView and sends clicks on the view to an OnActionbarMenuItemClick listener. The
 * count is kept in a field and copied to the badge on the UI thread. updateCount returns early
 * while the badge view is still null, so a count set before setupNotification only appears once
 * setup runs.
 */
package it.zendetro.maggioliutility.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import it.zendetro.maggioliutility.utils.AppConfigurator;
import it.zendetro.maggioliwebserver.R;

public class ActionbarMenuNotification {

    private OnActionbarMenuItemClick onActionbarMenuItemClick;
    private TextView textViewNotification;
    private int count = 0;

    public void setupNotification(final Menu menu, int id, final Activity activity) {
        // The item must have an action view that contains R.id.number_notification, or the lookup
        // below fails.
        View view = menu.findItem(id).getActionView();

        menu.findItem(id).setVisible(AppConfigurator.getInstance().isChatEnabled());
        // Black tint when isMDesktop is true, white otherwise. SRC_IN keeps the icon's shape and
        // replaces its colours.
        menu.findItem(id).getIcon().setColorFilter(AppConfigurator.getInstance().isMDesktop() ? Color.BLACK : Color.WHITE, PorterDuff.Mode.SRC_IN);

        textViewNotification = (TextView) view.findViewById(R.id.number_notification);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it may be set before or after setup.
                if (onActionbarMenuItemClick != null)
                    onActionbarMenuItemClick.click();
            }
        });

        updateCount(activity);
    }

    public void setOnActionbarMenuItemClick(OnActionbarMenuItemClick onActionbarMenuItemClick) {
        this.onActionbarMenuItemClick = onActionbarMenuItemClick;
    }

    public void setCount(int count, Activity activity) {
        this.count = count;
        updateCount(activity);
    }

    public int getCount() {
        return count;
    }

    public void updateCount(Activity activity) {
        if (textViewNotification == null) return;

        // Posting to the UI thread lets setCount be called from any thread. The runnable reads
        // count when it runs, so the latest value is the one shown.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Zero hides the badge with INVISIBLE, which keeps its space in the layout. For
                // example, a count of 3 makes it visible with the text "3".
                if (count == 0) textViewNotification.setVisibility(View.INVISIBLE);
                else {
                    textViewNotification.setVisibility(View.VISIBLE);
                    textViewNotification.setText(Integer.toString(count));
                }
            }
        });

    }

    public interface OnActionbarMenuItemClick {
        void click();
    }

}

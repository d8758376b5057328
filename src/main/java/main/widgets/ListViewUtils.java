package main.widgets;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

public class ListViewUtils {
    /**
     * Colours the letter shown beside the fast-scroll thumb. The platform offers no call for it,
     * so the scroller's text views are reached by reflection; where that is not possible the
     * colour stays as it is. Fast scrolling must be enabled first.
     */
    public static void setFastScrollTextColor(ListView listView, int color) {
        try {
            Field scrollerField = AbsListView.class.getDeclaredField("mFastScroll");
            scrollerField.setAccessible(true);
            Object scroller = scrollerField.get(listView);
            if (scroller == null) {
                return;
            }
            for (String name : new String[] {"mPrimaryText", "mSecondaryText"}) {
                Field textField = scroller.getClass().getDeclaredField(name);
                textField.setAccessible(true);
                ((TextView) textField.get(scroller)).setTextColor(color);
            }
        } catch (Exception | Error ignored) {
        }
    }
}

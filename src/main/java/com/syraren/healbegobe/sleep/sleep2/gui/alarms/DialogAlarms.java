/*
 * A frameless dialog fragment that lists alarms from the alarms content provider and lets the user
 * add, edit, toggle, change the weekdays of and swipe-delete them. Every change is written to the
 * provider with insert, update or delete. The list is filled from the loader's results by
 * populateAlarms, apart from swipe deletes, which also remove the row directly. onViewCreated sets
 * up the list, adapter, swipe handler and loader. onStop reports to the DismissListener given to
 * newInstance.
 */
package com.syraren.healbegobe.sleep.sleep2.gui.alarms;

import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.syraren.healbegobe.system.App;
import com.syraren.healbegobe.system.MainActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

import unnamed.Alarm;
import unnamed.AlarmsContract;
import unnamed.Analytics;
import unnamed.AppManager;
import unnamed.Status;
import unnamed.SwipeableAdapter;
import unnamed.ar;
import unnamed.lk;

public class DialogAlarms extends DialogFragment
        implements LoaderManager.LoaderCallbacks {

    /**
     * Created in onViewCreated, so addClick and the row listeners assume the view already exists.
     */
    private AlarmsAdapter alarmsAdapter;
    @InjectView(2131624264)
    RecyclerView list;

    @InjectView(2131624265)
    View top_shadow;

    @InjectView(2131624262)
    RelativeLayout alarmsLayout;

    @InjectView(2131624263)
    View no_alarms;

    @OnClick(2131623962)
    void addClick() {
        // There are three outcomes. With no connection a toast is shown; with ten or more alarms a
        // toast with the limit 10 formatted in is shown; otherwise the new-alarm dialog opens. For
        // example, with 10 rows the add is refused.
        if (!AppManager.getInstance().isConnected()) {
            Toast.makeText(getActivity(), getString(2131099785), Toast.LENGTH_SHORT).show();
        } else if (alarmsAdapter.a() >= 10) {
            Toast.makeText(getActivity(), String.format(getString(2131099719), 10), Toast.LENGTH_SHORT).show();
        } else {
            DialogNewAlarm.newInstance(new DialogNewAlarm.AlarmListener() {
                @Override
                public void onAlarmChosen (Alarm alarm){
                    // Only the provider row is inserted here; the adapter is not touched and
                    // changes only through populateAlarms.
                    getActivity().getContentResolver().insert(AlarmsContract.Table.contentUri, alarm.toContentValues());
                    Analytics.logEvent("alarm_added", Analytics.typeName(alarm.getType()));
                }
            }).show(getActivity().getFragmentManager(), "dialog");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2130903132, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        boolean connected = AppManager.getInstance().isConnected();

        Status deviceStatus = AppManager.getInstance().getStatus();
        // With no status known, charged counts as true, so the branch below then depends on the
        // connection alone.
        boolean charged = deviceStatus != null ? deviceStatus.visible : true;

        if (!connected && charged) {
            // In this branch connected was false, so these fresh reads of AppManager normally show
            // the shadow and disable the layout.
            top_shadow.setVisibility(AppManager.getInstance().isConnected() ? View.GONE : View.VISIBLE);
            alarmsLayout.setEnabled(AppManager.getInstance().isConnected());
            // indefinite duration
            Snackbar snackbar = Snackbar.a(top_shadow, 2131099785, -2);

            // The action asks MainActivity to show screen 113 and closes this dialog; it assumes
            // the host activity is a MainActivity.
            snackbar.a(2131099784, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        ((MainActivity) getActivity()).showScreen(113, null);
                        dismiss();
                }
            });
            snackbar.a(ar.getColor(getActivity(), 2131558615));
            snackbar.b();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, not only on dismissal, so the listener may be called more than once
        // for one dialog.
        if(dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.inject(this, view);

        list.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        list.setLayoutManager(llm);

        // The adapter starts empty; rows arrive through the loader started at the end of this
        // method.
        alarmsAdapter = new AlarmsAdapter(new ArrayList<Alarm>());

        alarmsAdapter.setListener(new AlarmsAdapter.ViewHolder.ViewHolderListener() {
            @Override
            public void onTimeClick(AlarmsAdapter.ViewHolder holder) {

                if (!AppManager.getInstance().isConnected()) {
                    Toast.makeText(getActivity(), getString(2131099785), Toast.LENGTH_SHORT).show();
                } else {
                    int from = holder.e();
                    Alarm alarm = alarmsAdapter.getItems().get(from);
                    Bundle bundle = new Bundle();
                    // DialogNewAlarm receives the alarm's values and id as arguments. Its callback
                    // writes the chosen alarm back to the provider row with that id.
                    bundle.putParcelable("alarm", alarm.toContentValues());
                    bundle.putLong("id", alarm.getId());
                    DialogNewAlarm dialog = DialogNewAlarm.newInstance(new DialogNewAlarm.AlarmListener() {
                        @Override
                        public void onAlarmChosen (Alarm alarm){
                            Uri uri = Uri.withAppendedPath(AlarmsContract.Table.contentUri, String.valueOf(alarm.getId()));
                            getActivity().getContentResolver().update(uri, alarm.toContentValues(), null, null);
                        }
                    });
                    dialog.setArguments(bundle);
                    dialog.show(getActivity().getFragmentManager(), "dialog");
                }
            }

            @Override
            public void onWeekClick(AlarmsAdapter.ViewHolder holder, View v) {
                if (!AppManager.getInstance().isConnected()) {
                    Toast.makeText(getActivity(), getString(2131099785), Toast.LENGTH_SHORT).show();
                } else {
                    // AlarmsAdapter has already changed this alarm's weekday set, so this update
                    // writes the new set to the provider.
                    int from = holder.e();
                    Alarm alarm = alarmsAdapter.getItems().get(from);
                    Uri uri = Uri.withAppendedPath(AlarmsContract.Table.contentUri, String.valueOf(alarm.getId()));
                    getActivity().getContentResolver().update(uri, alarm.toContentValues(), null, null);
                }
            }

            @Override
            public void onOnOffChanged(AlarmsAdapter.ViewHolder holder, boolean on) {
                if (!AppManager.getInstance().isConnected()) {
                    Toast.makeText(getActivity(), getString(2131099785), Toast.LENGTH_SHORT).show();
                } else {
                    // The adapter has already set the new on state on the alarm, so
                    // toContentValues carries it.
                    int from = holder.e();
                    Alarm alarm = alarmsAdapter.getItems().get(from);
                    Uri uri = Uri.withAppendedPath(AlarmsContract.Table.contentUri, String.valueOf(alarm.getId()));
                    getActivity().getContentResolver().update(uri, alarm.toContentValues(), null, null);
                }
            }
        });

        list.setAdapter(alarmsAdapter);

        // Swipes on a row go to SwipeDeleteCallback, which deletes the alarm.
        SwipeDeleteCallback callback = new SwipeDeleteCallback(alarmsAdapter);
        lk helper = new lk(callback);
        helper.a(list);

        // Loader id 123 must match the case in onCreateLoader, which returns null for any other
        // id.
        getLoaderManager().initLoader(123, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the outer listener stops row taps from reaching this fragment; the adapter's
        // internal listener checks for null before forwarding.
        alarmsAdapter.setListener(null);
    }

    /**
     * Holds the adapter as a SwipeableAdapter for removal, but reads the alarm through the
     * enclosing fragment's alarmsAdapter.
     */
    class SwipeDeleteCallback extends lk.d {

        private final SwipeableAdapter adapter;

        public SwipeDeleteCallback(SwipeableAdapter adapter) {
            // no drag directions, swipe left/right
            super(0, 12);
            this.adapter = adapter;
        }

        @Override
        public boolean b() {
            return true;
        }

        @Override
        public int a(RecyclerView recyclerView, RecyclerView.u viewHolder) {
            // drag up/down, swipe start/end
            int i = b(3, 48);
            return i;
        }

        @Override
        public boolean b(RecyclerView recyclerView, RecyclerView.u viewHolder, RecyclerView.u target) {
            return false;
        }

        @Override
        public void a(RecyclerView.u viewHolder, int i) {
            // The alarm is read before onItemDismiss removes it; afterwards the index would point
            // at the next alarm or past the end.
            int from = viewHolder.e();
            Alarm alarm = alarmsAdapter.getItems().get(from);

            Uri uri = Uri.withAppendedPath(AlarmsContract.Table.contentUri, String.valueOf(alarm.getId()));
            // The provider row is deleted and the item removed from the adapter at once, without
            // waiting for the loader.
            getActivity().getContentResolver().delete(uri, null, null);
            adapter.onItemDismiss(from);
            App.getInstance().trackEvent("Alarm Deleted", (Map) null);
        }
    }

    public DialogAlarms() {
        setStyle(STYLE_NO_FRAME, 2131362077);
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Set only through newInstance. A DialogAlarms built with the public constructor has none, and
     * onStop checks for null.
     */
    private DismissListener dismissListener;

    public static DialogAlarms newInstance(DismissListener listener) {
        DialogAlarms dialog = new DialogAlarms();
        dialog.dismissListener = listener;
        return dialog;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only id 123 yields a CursorLoader over the alarms table with these five columns; any
        // other id returns null.
        Loader<Cursor> res = null;
        switch (id) {
            case 123:
                res = new CursorLoader(getActivity(), AlarmsContract.Table.contentUri,
                        new String[]{"_id", "sleep_quality",
                                "minutes_from_midnight", "flags",
                                "description"
                        }, null, null, null);
                break;
        }
        return res;
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        populateAlarms(loader, (Cursor) o);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void populateAlarms(Loader<Cursor> objectLoader, Cursor alarms) {
        // The adapter is emptied first, so each load replaces the whole list rather than adding to
        // it.
        alarmsAdapter.clearAlarms();
        if(alarms == null || alarms.getCount() == 0) {
            no_alarms.setVisibility(View.VISIBLE);
        } else {
            no_alarms.setVisibility(View.GONE);
            // moveToFirst is needed because the do-while reads a row before its first moveToNext;
            // the count check above guarantees there is a first row.
            alarms.moveToFirst();
            do {
                Alarm alrm = new Alarm(alarms);
                alarmsAdapter.addAlarm(alrm);
            } while (alarms.moveToNext());
            alarmsAdapter.e();
        }
    }
}

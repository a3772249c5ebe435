/*
 * Plays a fixed script of FirmwareUpdateView states, one every five seconds, without touching a
 * device. attachView starts a timer on its own thread that emits indices 0 to 11. Each index is
 * delivered on the main thread to run, which invokes the matching stateMap entry. At index 8, the
 * connected state, a second timer posts progress from 0 to 100. Both subscriptions are handed to
 * onDetachDisposable.
 */
package com.syraren.healbegobe.ui.start.firmware_install_alone;

import com.syraren.healbegobe.presentation.presenters.base.BasePresenter;
import com.syraren.healbegobe.presentation.views.FirmwareUpdateView;
import com.syraren.healbesdk.device_api.ClientState;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class TestFwPresenter extends BasePresenter<FirmwareUpdateView> {

    private ClientState clientState = ClientState.READY;
    private final Scheduler sch = Schedulers.newThread();
    private final Scheduler helper = Schedulers.newThread();

    /**
     * Order is significant: the list position is the value the timer emits, and run treats index 8
     * specially.
     */
    private final List<Runnable> stateMap = new ArrayList<Runnable>() {{
        add(() -> getViewState().onRequired(0));
        add(() -> getViewState().onRequired(2));
        add(() -> getViewState().onChargeRequired(8, false));
        add(() -> getViewState().onChargeRequired(101, true));
        add(() -> getViewState().onChecking());
        add(() -> getViewState().onDownloading());
        add(() -> getViewState().onInstalling());
        add(() -> getViewState().onGoBeDisconnected(true, "GoBe"));
        add(() -> getViewState().onGoBeConnected());
        add(() -> getViewState().onInstalling());
        add(() -> getViewState().onFinalError());
        add(() -> getViewState().onFlashing());
    }};

    @Override public void attachView(FirmwareUpdateView view) {
        super.attachView(view);
        // intervalRange(0, 12, 0, 5 s) emits 0 at once and then one value every 5 seconds, so the
        // twelfth step arrives after 55 seconds.
        onDetachDisposable(Observable.intervalRange(0, stateMap.size(), 0, 5,
                TimeUnit.SECONDS, sch)
                .subscribeOn(sch)
                .doOnNext(t -> Timber.d("test state"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(index -> run(index), Timber::e));
    }

    private void run(long i) {
        stateMap.get((int) i).run();
        // Emits 0 to 100 at 40 ms intervals, about 4 seconds of progress, ending before the next
        // scripted step 5 seconds later; errors and completion are ignored.
        if (i == 8) onDetachDisposable(Observable.intervalRange(0, 101, 0, 40,
                TimeUnit.MILLISECONDS, helper)
                .subscribeOn(helper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(percent -> getViewState().postProgress((int) percent.longValue()),
                        e -> {},
                        () -> {}));
    }
}

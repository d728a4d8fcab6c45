/*
 * Base for the mobility screen tests. Before each test it logs in, selects the first vehicle, sets
 * the PIN state to CHECK_PIN and passes the operations callback to s.a; after each test the same
 * callback goes to s.b. runOperation starts a data operation and blocks until its result appears
 * in the shared results map, keyed by request id. startHost builds a MobilityScreenHost through
 * its lifecycle, and texts flattens the visible text of a view tree for assertions.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.r;
import com.robotoworks.mechanoid.ops.s;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.Constants;
import de.torvatec.android.remote.communication.BackendTestSupport;
import de.torvatec.android.remote.model.dto.VehicleList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Logged in with the first car of the backend stand-in, PIN done; runs the data operations that fill the
 * database from the stand-in, and reads what the screens show.
 */
public abstract class MobilityScreenTestSupport extends BackendTestSupport {

    protected VehicleList.Vehicle vehicle;
    /**
     * Filled by the callback below and keyed by request id, so several operations can be
     * outstanding while each runOperation waits only for its own.
     */
    private final SparseArray<OperationResult> results = new SparseArray<OperationResult>();
    private final r operations = new r() {
        @Override
        public void a(int requestId, OperationResult result) {
            results.put(requestId, result);
        }
    };

    @Before
    public void logIn() throws Exception {
        vehicle = logInAndSelectFirstVehicle();
        // Stores the ordinal of CHECK_PIN and commits it before any screen is started by a test.
        AppComponentHolder.getInstance().edit().setPinState(Constants.PIN_STATE.CHECK_PIN.ordinal()).commit();
        s.a(operations);
    }

    @After
    public void unbindOperations() {
        s.b(operations);
    }

    /** Runs an operation of the data layer against the stand-in and waits for its result. */
    protected OperationResult runOperation(Intent operation) throws Exception {
        // The returned id is the key the callback stores this operation's result under; waitFor
        // repeats the check until that entry exists, and the entry is then returned.
        final int id = s.a(operation);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.get(id) != null;
            }
        });
        return results.get(id);
    }

    protected MobilityScreenHost startHost() {
        // setup() creates, starts, resumes and shows the activity, so onCreate has made the
        // container before a test calls show.
        return Robolectric.buildActivity(MobilityScreenHost.class).setup().get();
    }

    protected static void idle() {
        // Runs the tasks already queued on the main looper, such as view updates posted by a
        // click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible text views under the view. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view whose own visibility is not VISIBLE is skipped together with its whole subtree.
        // For example, a layout with a visible label "8" and a hidden label "10" yields ["8"].
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and other TextView subclasses count too; a TextView is never a ViewGroup, so
            // the recursion below only runs for containers, depth first in child order.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

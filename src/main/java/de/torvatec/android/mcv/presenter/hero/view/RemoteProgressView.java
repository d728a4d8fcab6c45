/*
 * Shows a remote service request moving from app to server to vehicle as an animated sequence of
 * steps, ending in success or an error screen. A handler registered with the remote StateManager
 * receives state messages while the hosting activity is resumed. Each message is mapped to a
 * target State, and queueTransitions fills stateQueue with every intermediate step needed to reach
 * it from the field state. processNextState then takes steps off the queue one at a time: earlier
 * steps are applied without animation and chained straight on, and only the last step animates.
 * After a success or error screen, when removeOnFinish is set, the view fades out, rebuilds its
 * sub views and reports 1 to the listener.
 */
package de.torvatec.android.mcv.presenter.hero.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.util.ViewAnimations;
import de.torvatec.android.remote.communication.state.StateManager;
import de.torvatec.android.remote.model.dto.ServiceStatusData;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

/**
 * FrameLayout container for an animating progress representation showing handshake between
 * app, server and vehicle as well as timeouts and errors.
 */
public class RemoteProgressView extends FrameLayout {

    /**
     * Handed to the StateManager by LifecycleCallbacks; each message it receives re-plans the
     * queue and shows the next step.
     */
    final Handler handler = new StateHandler(this);
    final Context context;
    ImageView vehicleIcon;
    ServiceStatusData.ServiceType serviceType;
    ProgressListener listener;
    private View vehicleProgressBar;
    private boolean removeOnFinish = false;
    private View vehicleView;
    private View serverView;
    private View serverProgressBar;
    private View vehicleSuccessView;
    private View serverSuccessView;
    private View serverContainer;
    private View vehicleContainer;
    private View serverIcon;
    private View serverErrorContainer;
    private View vehicleErrorContainer;
    private View serverErrorView;
    private View vehicleErrorView;
    private TextView additionalText;
    /**
     * Last step that was shown; queueTransitions reads it to decide which steps can be skipped.
     * showSuccess sets it back to INITIAL.
     */
    private State state = State.INITIAL;
    /**
     * Each call to queueTransitions clears this queue first, so a new message drops any steps
     * still waiting from the previous one.
     */
    private final Queue<State> stateQueue = new LinkedList<>();
    private int screenWidth;
    TextView stateText;

    // Gives the helper classes of this package access to the service icon lookup.
    static Drawable iconFor(RemoteProgressView view, ServiceStatusData.ServiceType service) {
        return view.getServiceIcon(service);
    }

    /**
     * Create a new instance of RemoteProgressView with the given context and attributes.
     *
     * @param context The Android {@link Context} to use
     * @param attrs   The Android attributes to use
     */
    public RemoteProgressView(final Context context, final AttributeSet attrs) {
        // The context is cast to an Activity to register the lifecycle callbacks, so this view can
        // only be built inside an Activity.
        super(context, attrs);
        ((android.app.Activity) context).getApplication().registerActivityLifecycleCallbacks(new LifecycleCallbacks(this));
        this.context = context;
        initViews();
        // Starts fully transparent; the INITIATED step fades the whole view in.
        this.setAlpha(0);
    }

    /**
     * Inflate subviews and initialize references
     */
    final void initViews() {
        // Also called after each fade-out and removal, following removeAllViews, so every field is
        // bound again to a freshly inflated tree and all alpha, scale and x changes go back to the
        // layout's values.
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(AppResources.LayoutIds.remote_progress_view, null);

        this.addView(root);
        // Read again on each rebuild; showSuccess uses it to find the horizontal center.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        vehicleProgressBar = root.findViewById(AppResources.ViewIds.vehicleProgress);
        serverProgressBar = root.findViewById(AppResources.ViewIds.serverProgress);

        vehicleView = root.findViewById(AppResources.ViewIds.vehicle);
        serverView = root.findViewById(AppResources.ViewIds.server);

        vehicleSuccessView = root.findViewById(AppResources.ViewIds.vehicleSuccess);
        serverSuccessView = root.findViewById(AppResources.ViewIds.serverSuccess);

        serverContainer = root.findViewById(AppResources.ViewIds.serverContainer);
        vehicleContainer = root.findViewById(AppResources.ViewIds.vehicleContainer);


        vehicleIcon = (ImageView) root.findViewById(AppResources.ViewIds.vehicleIcon);
        serverIcon = root.findViewById(AppResources.ViewIds.serverIcon);

        serverErrorContainer = root.findViewById(AppResources.ViewIds.serverErrorContainer);
        vehicleErrorContainer = root.findViewById(AppResources.ViewIds.vehicleErrorContainer);

        serverErrorView = root.findViewById(AppResources.ViewIds.serverError);
        vehicleErrorView = root.findViewById(AppResources.ViewIds.vehicleError);

        stateText = (TextView) root.findViewById(AppResources.ViewIds.stateText);
        additionalText = (TextView) root.findViewById(AppResources.ViewIds.additionalText);
    }

    /**
     * Builds the path from the current state to the requested one. A repeat of the current state
     * leaves the queue empty, and a step that directly follows the current state is queued alone.
     * Anything else replays the chain from INITIAL. For example, a VEHICLE request while the state
     * is INITIATED queues INITIAL, INITIATED, SERVER, VEHICLE.
     */
    private void queueTransitions(State state) {
        switch (state) {
            case INITIATED:
                switch (this.state) {
                    case INITIATED:
                        stateQueue.clear();
                        break;

                    default:
                        stateQueue.clear();
                        stateQueue.add(State.INITIAL);
                        stateQueue.add(State.INITIATED);
                        break;
                }
                break;
            case SERVER:
                switch (this.state) {
                    case SERVER:
                        stateQueue.clear();
                        break;

                    default:
                        stateQueue.clear();
                        stateQueue.add(State.INITIAL);
                        stateQueue.add(State.INITIATED);
                        stateQueue.add(State.SERVER);
                        break;
                }
                break;
            case VEHICLE:
                switch (this.state) {
                    case VEHICLE:
                        stateQueue.clear();
                        break;
                    // Server already shown, so only the vehicle step is missing.
                    case SERVER:
                        stateQueue.clear();
                        stateQueue.add(State.VEHICLE);
                        break;
                    default:
                        stateQueue.clear();
                        stateQueue.add(State.INITIAL);
                        stateQueue.add(State.INITIATED);
                        stateQueue.add(State.SERVER);
                        stateQueue.add(State.VEHICLE);
                        break;
                }
                break;
            // From SERVER only the error is added; from elsewhere the path goes through INITIATED
            // straight to the server error, without a SERVER step.
            case ERROR_SERVER:
                switch (this.state) {
                    case SERVER:
                        stateQueue.clear();
                        stateQueue.add(State.ERROR_SERVER);
                        break;
                    case ERROR_SERVER:
                        stateQueue.clear();
                        break;
                    default:
                        stateQueue.clear();
                        stateQueue.add(State.INITIAL);
                        stateQueue.add(State.INITIATED);
                        stateQueue.add(State.ERROR_SERVER);
                        break;
                }
                break;
            case ERROR_VEHICLE:
                switch (this.state) {
                    case VEHICLE:
                        stateQueue.clear();
                        stateQueue.add(State.ERROR_VEHICLE);
                        break;
                    // The vehicle step is shown first so the vehicle error has something to
                    // replace.
                    case SERVER:
                        stateQueue.clear();
                        stateQueue.add(State.VEHICLE);
                        stateQueue.add(State.ERROR_VEHICLE);
                        break;
                    case ERROR_VEHICLE:
                        stateQueue.clear();
                        break;
                    default:
                        stateQueue.clear();
                        stateQueue.add(State.INITIAL);
                        stateQueue.add(State.INITIATED);
                        stateQueue.add(State.SERVER);
                        stateQueue.add(State.VEHICLE);
                        stateQueue.add(State.ERROR_VEHICLE);
                        break;
                }
                break;
            case SUCCESS:
                switch (this.state) {
                    case SUCCESS:
                        stateQueue.clear();
                    case VEHICLE:
                        stateQueue.clear();
                        stateQueue.add(State.SUCCESS);
                        break;
                    case SERVER:
                        stateQueue.clear();
                        stateQueue.add(State.VEHICLE);
                        stateQueue.add(State.SUCCESS);
                        break;
                    default:
                        stateQueue.clear();
                        stateQueue.add(State.INITIAL);
                        stateQueue.add(State.INITIATED);
                        stateQueue.add(State.SERVER);
                        stateQueue.add(State.VEHICLE);
                        stateQueue.add(State.SUCCESS);
                        break;
                }
                break;
            case TIMED_OUT:
                stateQueue.clear();
                stateQueue.add(State.ERROR_SERVER);
            default:
                stateQueue.clear();
                break;
        }
    }

    /**
     * Polls one step and passes "is this the last one" as the animate flag. Earlier steps
     * therefore snap into place without animation, and only the final step plays its animations.
     * For example, a queue of INITIAL, INITIATED, SERVER, VEHICLE, ERROR_VEHICLE applies the first
     * four instantly, one after another, and then animates the vehicle error.
     */
    final void processNextState() {
        State nextState = stateQueue.poll();
        // Checked after poll, so this is true when the polled step was the only entry left.
        boolean	isLast = stateQueue.isEmpty();

        if(nextState != null) {
            L.log("ProgressStatus nextState is " + nextState);
            switch (nextState) {
                case INITIATED:
                    showInitiated(isLast);
                    scheduleNext(isLast ? 4 : 0);
                    break;
                case SERVER:
                    showServerFinished(isLast);
                    scheduleNext(isLast ? 4 : 0);
                    break;
                // Error steps end the chain; nothing after them is scheduled.
                case ERROR_SERVER:
                    showServerError(isLast);
                    break;
                case VEHICLE:
                    showVehicleStep(isLast);
                    scheduleNext(isLast ? 4 : 0);
                    break;
                case ERROR_VEHICLE:
                    showVehicleError(isLast);
                    break;
                case SUCCESS:
                    // Success runs in a posted runnable on the current thread's looper rather than
                    // directly, so it starts after the current message has finished.
                    new Handler().post(new SuccessRunnable(this, isLast));
                    break;
                // INITIAL resets the view: when it is not the last step, the sub views are rebuilt
                // at once and the chain continues immediately.
                case INITIAL:
                    fadeOut(isLast);
                    scheduleNext(isLast ? 1 : 0);
                    break;
                default:
                    showVehicleError(isLast);
                    break;
            }
        }
    }

    /**
     * Continues only while steps remain in the queue. A positive delay is counted in 500 ms units,
     * so 4 waits 2000 ms; zero recurses at once.
     */
    private void scheduleNext(int delay) {
        if (stateQueue.peek() != null) {

            if (delay > 0) {
                handler.postDelayed(new ProcessNextRunnable(this), delay * 500);
            } else {
                processNextState();
            }
        }
    }

    /**
     * Animated: fades to transparent in 250 ms, then FadeOutListener rebuilds the sub views.
     * Otherwise the sub views are rebuilt at once and the view stays opaque so the steps that
     * follow are visible.
     */
    private void fadeOut(boolean animate) {
        if(animate) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f);
            animator.setDuration(250);
            animator.addListener(new FadeOutListener(this));
            animator.start();
        } else {
            removeAllViews();
            initViews();
            setAlpha(1.0f);
        }
    }

    @Override
    public void setAlpha(float value) {
        super.setAlpha(value);
    }

    @Override
    public float getAlpha() {
        return super.getAlpha();
    }

    /**
     * Tells the listener 0, with the same animate flag, whenever the initiated step is shown.
     */
    private void showInitiated(final boolean animate) {
        state = State.INITIATED;
        if (listener != null) {
            listener.onStateChanged(0, animate);
        }
        setVisibility(VISIBLE);

        if (animate) {
            // Fades the whole view in over 500 ms after a 500 ms delay and starts the server
            // progress step.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1.0f);
            animator.setDuration(500);
            animator.setStartDelay(500);
            animator.start();
            showInitiatedStep(animate);
        } else {
            this.setAlpha(1.0f);
        }
    }

    /**
     * Starts the looping progress animation on the server bar and brings the server views to full
     * size and opacity. It also clears any earlier additional text.
     */
    private void showInitiatedStep(final boolean animate) {
        serverProgressBar.startAnimation(AnimationUtils.loadAnimation(context, AppResources.AnimRes.remote_progress_animation));

        if (animate) {
            ViewAnimations.animate(serverView, 1.0f, 1.0f, 1.0f, 500, 1000);
            ViewAnimations.animate(serverIcon, 1.0f, 1.0f, 1.0f, 500, 1000);

            ViewAnimations.animate(serverProgressBar, 1.0f, 1.0f, 1.0f, 750, 1000);
        } else {
            serverView.setAlpha(1.0f);
            serverView.setScaleX(1.0f);
            serverView.setScaleY(1.0f);

            serverIcon.setAlpha(1.0f);
            serverIcon.setScaleX(1.0f);
            serverIcon.setScaleY(1.0f);

            serverProgressBar.setAlpha(1.0f);
            serverProgressBar.setScaleX(1.0f);
            serverProgressBar.setScaleY(1.0f);
        }

        showStateText(getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_EXEC_STEP_1), animate);
        additionalText.setText("");
    }

    /**
     * Shrinks the server views to their finished size and fades in the server success mark over
     * 500 ms after a 500 ms delay.
     */
    public void showServerFinished(final boolean animate) {
        state = State.SERVER;
        animateServerProgress(false, animate);
        showStateText(getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_EXEC_STEP_3), animate);

        if (animate) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(serverSuccessView, "alpha", 0f, 1f);
            animator.setDuration(500);
            animator.setStartDelay(500);
            animator.start();
        } else {
            serverSuccessView.setAlpha(1.0f);
        }
    }

    /**
     * Puts the server views into their finished look: icon and frame at 0.88 scale, progress bar
     * at 0.4. For an error the animations start 1000 ms later instead of 500 ms, leaving room for
     * the error views that follow.
     */
    private void animateServerProgress(boolean error, boolean animate) {
        if (animate) {
            int delay = error ? 1000 : 500;

            L.logWithTag("Progress", "called server finished");

            ViewAnimations.animate(serverView, 0.88f, 0.88f, 1.0f, 500, delay);
            ViewAnimations.animate(serverIcon, 0.88f, 0.88f, 1.0f, 500, delay);

            ViewAnimations.animate(serverProgressBar, 0.4f, 0.4f, 1.0f, 750, delay);
        } else {
            serverView.setAlpha(1.0f);
            serverView.setScaleX(0.88f);
            serverView.setScaleY(0.88f);

            serverIcon.setAlpha(1.0f);
            serverIcon.setScaleX(0.88f);
            serverIcon.setScaleY(0.88f);

            serverProgressBar.setAlpha(1f);
            serverProgressBar.setScaleX(0.4f);
            serverProgressBar.setScaleY(0.4f);
        }
    }

    /**
     * Shows the finished server look, then fades the server view out while the error container and
     * error view fade in at the same 0.88 scale. It also shows the server connection error text.
     */
    public void showServerError(final boolean animate) {
        state = State.ERROR_SERVER;
        animateServerProgress(true, animate);
        showAdditionalText(getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_EXEC_ERROR_CONNECTION_SERVER), animate);

        if (animate) {

            ViewAnimations.animate(serverView, 0.88f, 0.88f, 0.0f, 500, 1000);

            ViewAnimations.animate(serverErrorContainer, 0.88f, 0.88f, 1f, 500, 1000);
            ViewAnimations.animate(serverErrorView, 0.88f, 0.88f, 1, 500, 1000);
        } else {
            serverView.setAlpha(0f);
            serverView.setScaleX(0.88f);
            serverView.setScaleY(0.88f);

            serverErrorContainer.setAlpha(1.0f);
            serverErrorContainer.setScaleX(0.88f);
            serverErrorContainer.setScaleY(0.88f);

            serverErrorView.setAlpha(1.0f);
            serverErrorView.setScaleX(0.88f);
            serverErrorView.setScaleY(0.88f);
        }

        // Removal is checked here, so removeOnFinish must be set before the error step is shown.
        if (removeOnFinish) {
            scheduleRemoval();
        }
    }

    /**
     * The fade to transparent starts after 5000 ms and lasts 500 ms. The runnable is posted for
     * 5500 ms, when the fade has ended, and then rebuilds the view and notifies the listener.
     */
    private void scheduleRemoval() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0);
        animator.setDuration(500);
        animator.setStartDelay(5000);
        animator.start();
        new Handler().postDelayed(new RemoveRunnable(this), 5500);
    }

    /**
     * Mirrors the server step for the vehicle: the container fades in, and the vehicle views reach
     * full size and opacity after 500 ms while the progress animation loops.
     */
    private void showVehicleStep(final boolean animate) {
        state = State.VEHICLE;

        vehicleProgressBar.startAnimation(AnimationUtils.loadAnimation(context, AppResources.AnimRes.remote_progress_animation));

        if (animate) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(vehicleContainer, "alpha", 1f);
            animator.setDuration(500);
            animator.start();

            ViewAnimations.animate(vehicleView, 1.0f, 1.0f, 1.0f, 500, 500);
            ViewAnimations.animate(vehicleIcon, 1.0f, 1.0f, 1.0f, 500, 500);
            ViewAnimations.animate(vehicleProgressBar, 1.0f, 1.0f, 1.0f, 750, 500);

        } else {
            vehicleContainer.setAlpha(1.0f);

            vehicleView.setAlpha(1.0f);
            vehicleView.setScaleX(1.0f);
            vehicleView.setScaleY(1.0f);

            vehicleIcon.setAlpha(1.0f);
            vehicleIcon.setScaleX(1.0f);
            vehicleIcon.setScaleY(1.0f);

            vehicleProgressBar.setAlpha(1.0f);
            vehicleProgressBar.setScaleX(1.0f);
            vehicleProgressBar.setScaleY(1.0f);
        }

        showStateText(getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_EXEC_STEP_3), animate);
    }

    /**
     * Shows the success text and the finished vehicle look. It then slides both containers to the
     * same centered x so they overlap, and swaps the vehicle icon for the service's icon.
     */
    public void showSuccess(final ServiceStatusData.ServiceType service, final boolean animate) {
        state = State.INITIAL;
        showStateText(buildSuccessText(service), animate);
        resetVehicleProgress(animate);

        // Margins are taken from whichever layout params the parent uses. With any other parent,
        // both stay 0.
        int left = 0;
        int right = 0;
        ViewParent parent = getParent();
        if (parent instanceof LinearLayout) {
            left = ((LinearLayout.LayoutParams) getLayoutParams()).leftMargin;
            right = ((LinearLayout.LayoutParams) getLayoutParams()).rightMargin;
        } else if (parent instanceof RelativeLayout) {
            left = ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin;
            right = ((RelativeLayout.LayoutParams) getLayoutParams()).rightMargin;
        } else if (parent instanceof FrameLayout) {
            left = ((FrameLayout.LayoutParams) getLayoutParams()).leftMargin;
            right = ((FrameLayout.LayoutParams) getLayoutParams()).rightMargin;
        }

        // Example: a 1080 px wide screen and a 200 px server container give 540 - 100 = 440; with
        // a 16 px left margin the server container moves to x 424.
        int centerX = (screenWidth / 2) - (serverContainer.getWidth() / 2);

        // Timeline: the vehicle success mark fades in from 500 ms, both containers slide from 1000
        // to 1500 ms, and the vehicle icon fades out from 1500 ms. SuccessListener then changes
        // its picture and fades it back in.
        if (animate) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(vehicleSuccessView, "alpha", 0f, 1f);
            animator.setDuration(500);
            animator.setStartDelay(500);
            animator.start();

            animator = ObjectAnimator.ofFloat(serverContainer, "x", centerX - left);
            animator.setDuration(500);
            animator.setStartDelay(1000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();

            animator = ObjectAnimator.ofFloat(vehicleContainer, "x", centerX - right);
            animator.setDuration(500);
            animator.setStartDelay(1000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();

            // Built here but only started by SuccessListener, after the icon has been swapped.
            ObjectAnimator animateIn = ObjectAnimator.ofFloat(vehicleIcon, "alpha", 1f);
            animateIn.setDuration(500);
            ObjectAnimator animateOut = ObjectAnimator.ofFloat(vehicleIcon, "alpha", 0f);
            animateOut.setDuration(500);
            animateOut.setStartDelay(1500);
            animateOut.addListener(new SuccessListener(this, service, animateIn));
            animateOut.start();
        } else {
            vehicleSuccessView.setAlpha(1.0f);
            serverContainer.setX(centerX - left);
            vehicleContainer.setX(centerX - right);
            vehicleIcon.setAlpha(1.0f);
        }
    }

    /**
     * Puts the vehicle views into their finished look: 0.88 scale for icon and frame, 0.4 for the
     * progress bar. Because both success and vehicle error call this, it is also where removal is
     * scheduled for them.
     */
    private void resetVehicleProgress(final boolean animate) {
        if (animate) {
            ViewAnimations.animate(vehicleView, 0.88f, 0.88f, 1.0f, 500, 500);
            ViewAnimations.animate(vehicleIcon, 0.88f, 0.88f, 1.0f, 500, 500);

            ViewAnimations.animate(vehicleProgressBar, 0.4f, 0.4f, 1.0f, 750, 1000);
        } else {
            vehicleView.setAlpha(1f);
            vehicleView.setScaleX(0.88f);
            vehicleView.setScaleY(0.88f);

            vehicleIcon.setAlpha(1f);
            vehicleIcon.setScaleX(0.88f);
            vehicleIcon.setScaleY(0.88f);

            vehicleProgressBar.setAlpha(1f);
            vehicleProgressBar.setScaleX(0.4f);
            vehicleProgressBar.setScaleY(0.4f);
        }

        if (removeOnFinish) {
            scheduleRemoval();
        }
    }

    /**
     * Shows the finished vehicle look, then fades the vehicle view out while its error container
     * and error view fade in. It also shows the vehicle connection error text.
     */
    public void showVehicleError(final boolean animate) {
        state = State.ERROR_VEHICLE;
        resetVehicleProgress(animate);
        showAdditionalText(getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_EXEC_ERROR_CONNECTION_VEHICLE), animate);

        if (animate) {

            ViewAnimations.animate(vehicleView, 0.88f, 0.88f, 0.0f, 500, 500);

            ViewAnimations.animate(vehicleErrorContainer, 0.88f, 0.88f, 1f, 500, 500);
            ViewAnimations.animate(vehicleErrorView, 0.88f, 0.88f, 1, 500, 500);
        } else {
            vehicleView.setAlpha(0f);
            vehicleView.setScaleX(0.88f);
            vehicleView.setScaleY(0.88f);

            vehicleErrorContainer.setAlpha(1.0f);
            vehicleErrorContainer.setScaleX(0.88f);
            vehicleErrorContainer.setScaleY(0.88f);

            vehicleErrorView.setAlpha(1.0f);
            vehicleErrorView.setScaleX(0.88f);
            vehicleErrorView.setScaleY(0.88f);
        }

        if (removeOnFinish) {
            scheduleRemoval();
        }
    }

    /**
     * The same text goes into the state text; the additional text view is only faded in over 1000
     * ms after 500 ms, and its own content is not set here.
     */
    private void showAdditionalText(String text, boolean animate) {
        showStateText(text, animate);

        if (animate) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(additionalText, "alpha", 1f);
            animator.setDuration(1000);
            animator.setStartDelay(500);
            animator.start();
        } else {
            additionalText.setAlpha(1f);
        }
    }

    /**
     * Horn, lights, lock and unlock each have their own icon; every other service type, including
     * the charging and climate ones, uses the timer icon.
     */
    private Drawable getServiceIcon(ServiceStatusData.ServiceType service) {
        Drawable icon;

        int resource;
        switch (service) {
            case HORN_BLOW:
                resource = AppResources.DrawableIds.icn_subhero_remote_horn;
                break;
            case LIGHT_FLASH:
                resource = AppResources.DrawableIds.icn_subhero_remote_lights;
                break;
            case DOOR_LOCK:
                resource = AppResources.DrawableIds.icn_subhero_remote_locked;
                break;
            case DOOR_UNLOCK:
                resource = AppResources.DrawableIds.icn_subhero_remote_unlocked;
                break;
            case CHARGING_CONTROL:
            case CLIMATE_CONTROL:
            case CHARGE_NOW:
            case CLIMATE_NOW:
                resource = AppResources.DrawableIds.icn_subhero_remote_timer;
                break;
            default:
                resource = AppResources.DrawableIds.icn_subhero_remote_timer;
                break;
        }
        icon = context.getResources().getDrawable(resource);
        return icon;
    }

    /**
     * Animated: a visible text is first faded out, and the new text is set only once it is
     * invisible, so the change is never seen mid-fade. A hidden text is set, shown and faded in
     * right away.
     */
    private void showStateText(String text, boolean animate) {
        L.log("ProgressStatus " + text);
        if (animate) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(stateText, "alpha", 1f);
            animator.setDuration(500);
            // The fade-in animator is created above but started by StateTextListener once the 500
            // ms fade-out has ended.
            if (stateText.getVisibility() == VISIBLE) {
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(stateText, "alpha", 0f);
                animator2.setDuration(500);
                animator2.addListener(new StateTextListener(this, text, animator));
                animator2.start();

            } else {
                stateText.setText(text);
                stateText.setVisibility(VISIBLE);
                animator.start();
            }
        } else {
            stateText.setText(text);
            stateText.setVisibility(VISIBLE);
            stateText.setAlpha(1f);
        }
    }

    /**
     * The success resource string is used as a format pattern; the service's name string is passed
     * as its argument. A null type inserts a literal marker instead.
     */
    private String buildSuccessText(ServiceStatusData.ServiceType type) {
        String successText = getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_EXEC_RS_SUCCESS);
        if (type != null) {
            switch (type) {
                case HORN_BLOW:
                    successText = String.format(successText, getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_RS_HORN));
                case LIGHT_FLASH:
                    successText = String.format(successText, getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_RS_FLASHLIGHT));
                case DOOR_LOCK:
                    successText = String.format(successText, getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_RS_LOCK));
                case DOOR_UNLOCK:
                    successText = String.format(successText, getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_RS_UNLOCK));
                case CLIMATE_CONTROL:
                    successText = String.format(successText, getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_RS_CLIMATECONTROL));
                case CHARGING_CONTROL:
                    successText = String.format(successText, getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_RS_CHARGINGCONTROL));
                case CLIMATE_NOW:
                    successText = String.format(successText, getResources().getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_RS_CLIMATECONTROL));
                case CHARGE_NOW:
                    successText = String.format(successText, "CHARGE_NOW");
            }
        } else {
            successText = String.format(successText, "TYPE NOT FOUND");
        }
        return successText;
    }

    /**
     * Read when a success or error step is shown, so it must be set before then to take effect.
     */
    public void setRemoveOnFinish(boolean enable) {
        removeOnFinish = enable;
    }

    public void showTimedOut() {
        stateText.setText("NO_STRING_TIMED_OUT");
    }

    public void setRemoteProgressViewListener(final ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * The view reports 0 when the initiated step is shown and 1 once a finished result has been
     * removed.
     */
    public interface ProgressListener {
        void onStateChanged(final int currentState, final boolean animated);
    }

    private enum State {
        SERVER, VEHICLE, INITIATED,
        INITIAL, ERROR_SERVER, ERROR_VEHICLE,
        SUCCESS, TIMED_OUT
    }

    /**
     * Holds the view only weakly, so the handler by itself does not keep the view reachable;
     * messages that arrive after the view is gone are ignored.
     */
    private static class StateHandler extends Handler {

        private final WeakReference<RemoteProgressView> viewRef;

        StateHandler(RemoteProgressView view) {
            viewRef = new WeakReference<RemoteProgressView>(view);
        }

        @Override
        public void handleMessage(android.os.Message message) {
            RemoteProgressView view = viewRef.get();
            if (view != null) {
                L.logWithTag("Progress", "state is " + message.what);
                // message.what must be an ordinal of StateManager.RemoteState; a value outside
                // that range makes the array lookup throw.
                StateManager.RemoteState state = StateManager.RemoteState.values()[message.what];
                switch (state) {
                    case REMOTE_STATE_INITIATED:
                        view.queueTransitions(State.INITIATED);
                        break;
                    case REMOTE_STATE_ACTIVE_SERVER:
                        view.queueTransitions(State.SERVER);
                        break;
                    case REMOTE_STATE_ERROR_SERVER:
                        view.queueTransitions(State.ERROR_SERVER);
                        break;
                    case REMOTE_STATE_ACTIVE_VEHICLE:
                        view.queueTransitions(State.VEHICLE);
                        break;
                    case REMOTE_STATE_ERROR_VEHICLE:
                        view.queueTransitions(State.ERROR_VEHICLE);
                        break;
                    case REMOTE_STATE_INACTIVE_DONE:
                        // The finished service may arrive as the type itself or inside
                        // ServiceStatusData. If neither yields a type, nothing is queued and the
                        // queue is left as it is.
                        ServiceStatusData.ServiceType service = null;
                        if (message.obj instanceof ServiceStatusData.ServiceType) {
                            service = (ServiceStatusData.ServiceType) message.obj;
                        } else if (message.obj instanceof ServiceStatusData) {
                            service = ((ServiceStatusData) message.obj).getServiceStatus().getServiceType();
                        }
                        if (service != null) {
                            view.serviceType = service;
                            view.queueTransitions(State.SUCCESS);
                        }
                        break;
                    // A timeout is shown as a server error path, with the timed-out text set at
                    // once.
                    case REMOTE_STATE_ERROR_TIMED_OUT:
                        view.queueTransitions(State.ERROR_SERVER);
                        view.showTimedOut();
                        break;
                }
                // Runs after every message, so the first planned step is shown immediately.
                view.processNextState();
            }
        }
    }

    /**
     * Registers the view's handler with the StateManager of the remote services while the view's
     * activity is in front, so the view follows the running service.
     */
    static class LifecycleCallbacks implements android.app.Application.ActivityLifecycleCallbacks {

        private final RemoteProgressView view;

        LifecycleCallbacks(RemoteProgressView view) {
            this.view = view;
        }

        /**
         * Looked up again on each call instead of being kept in a field.
         */
        private StateManager stateManager() {
            return de.torvatec.android.remote.communication.CommunicationManager
                    .getRemoteCommunication(view.getContext(), null).getStateManager();
        }

        @Override
        public void onActivityResumed(android.app.Activity activity) {
            // Callbacks fire for every activity of the application; only the one hosting this view
            // attaches or detaches the handler.
            if (activity == view.getContext()) {
                stateManager().addHandler(view.handler);
            }
        }

        @Override
        public void onActivityPaused(android.app.Activity activity) {
            if (activity == view.getContext()) {
                stateManager().removeHandler(view.handler);
            }
        }

        @Override
        public void onActivityDestroyed(android.app.Activity activity) {
            if (activity == view.getContext()) {
                // Unregistered with the hosting activity so the callbacks do not outlive it.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityCreated(android.app.Activity activity, android.os.Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(android.app.Activity activity) {
        }

        @Override
        public void onActivityStopped(android.app.Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle outState) {
        }
    }

    /** Shows the next queued state. */
    static class ProcessNextRunnable implements Runnable {

        private final RemoteProgressView view;

        ProcessNextRunnable(RemoteProgressView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Runs on the thread of the handler it was posted to, and continues the chain from
            // whatever the queue holds at that moment.
            view.processNextState();
        }
    }

    /** Shows the success of the service the view follows. */
    static class SuccessRunnable implements Runnable {

        private final RemoteProgressView view;
        private final boolean animate;

        SuccessRunnable(RemoteProgressView view, boolean animate) {
            this.view = view;
            this.animate = animate;
        }

        @Override
        public void run() {
            // Reads serviceType when it runs, not when it is posted, so a later INACTIVE_DONE
            // message can change which service is shown.
            view.showSuccess(view.serviceType, animate);
        }
    }

    /** After fading out, the view starts over with fresh sub views (still transparent). */
    static class FadeOutListener extends android.animation.AnimatorListenerAdapter {

        private final RemoteProgressView view;

        FadeOutListener(RemoteProgressView view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(android.animation.Animator animation) {
            // Alpha is not reset here, so the rebuilt view stays invisible until the next
            // initiated step fades it in.
            view.removeAllViews();
            view.initViews();
        }
    }

    /**
     * Ends the shown result (after success or error): the listener is told that the view is done,
     * and the view starts over with fresh sub views.
     */
    static class RemoveRunnable implements Runnable {

        private final RemoteProgressView view;

        RemoveRunnable(RemoteProgressView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Alpha is set to 0 again because the rebuilt view must stay hidden until the next
            // request starts.
            view.removeAllViews();
            view.initViews();
            view.setAlpha(0);
            if (view.listener != null) {
                view.listener.onStateChanged(1, true);
            }
        }
    }

    /** Swaps the vehicle icon for the icon of the service and fades it in again. */
    static class SuccessListener extends android.animation.AnimatorListenerAdapter {

        private final RemoteProgressView view;
        private final ServiceStatusData.ServiceType service;
        private final ObjectAnimator animateIn;

        SuccessListener(RemoteProgressView view, ServiceStatusData.ServiceType service, ObjectAnimator animateIn) {
            this.view = view;
            this.service = service;
            this.animateIn = animateIn;
        }

        @Override
        public void onAnimationEnd(android.animation.Animator animation) {
            // Runs once the icon is fully transparent, so the picture swap cannot be seen.
            view.vehicleIcon.setImageDrawable(RemoteProgressView.iconFor(view, service));
            animateIn.start();
        }
    }

    /** Sets the new state text once the old one has faded out, and fades it in. */
    static class StateTextListener extends android.animation.AnimatorListenerAdapter {

        private final RemoteProgressView view;
        private final String text;
        private final ObjectAnimator fadeIn;

        StateTextListener(RemoteProgressView view, String text, ObjectAnimator fadeIn) {
            this.view = view;
            this.text = text;
            this.fadeIn = fadeIn;
        }

        @Override
        public void onAnimationEnd(android.animation.Animator animation) {
            // Runs after the old text has faded out; the animator passed in then fades the new
            // text in over 500 ms.
            view.stateText.setText(text);
            fadeIn.start();
        }
    }
}

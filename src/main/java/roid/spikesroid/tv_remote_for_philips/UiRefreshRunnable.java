/*
 * Runnable that RefreshTask posts to the UI thread, calling refreshUi with the task's context and
 * activity.
 */
package roid.spikesroid.tv_remote_for_philips;

class UiRefreshRunnable implements Runnable {
    private final RefreshTask task;

    UiRefreshRunnable(RefreshTask task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
        task.mainActivity.refreshUi(task.context, task.activity);
    }
}

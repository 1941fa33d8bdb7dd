/*
 * Task that runs the rain notifier's alarm check; its package-private constructor lets only this
 * package create it.
 */
package yo.notification.rain;

import n6.Task;

import n9.ReadyNotifier;

public final class RainCheckTask implements Task {
    RainCheckTask() {
    }

    @Override
    public void run() {
        ReadyNotifier.getInstance().getRainNotifier().checkAlarms();
    }
}

/*
 * Task that runs the temperature-leap notifier's alarm check; its package-private constructor lets
 * only this package create it.
 */
package yo.notification.temperatureleap;

import n6.Task;

import n9.ReadyNotifier;

public final class TemperatureLeapCheckTask implements Task {
    TemperatureLeapCheckTask() {
    }

    @Override
    public void run() {
        ReadyNotifier.getInstance().getTemperatureLeapNotifier().checkAlarms();
    }
}

/*
 * Creates a new Timer on the service and schedules a ScheduleCheckTask on it, first after 53
 * seconds and then every 53 seconds.
 */
package app.alarm;

import br.com.dormelin.JobServicer;

import java.util.Timer;

public class TimerStarter implements Runnable {

    public final JobServicer service;

    public TimerStarter(JobServicer service) {
        this.service = service;
    }

    @Override
    public void run() {
        JobServicer jobServicer = this.service;
        jobServicer.timer = new Timer();
        ScheduleCheckTask task = new ScheduleCheckTask(jobServicer);
        jobServicer.timer.schedule(task, 53000, 53000);
    }

}

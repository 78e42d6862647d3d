// Stand-in of the host: a Quartz job that reports through its log.
package com.kportal.scheduling.spring.quartz;

import org.quartz.Job;
import org.quartz.JobExecutionContext;

public abstract class LogReportJob implements Job {

    public void init(JobExecutionContext jobCtx) {
    }

    public abstract void perform();

    @Override
    public void execute(JobExecutionContext jobCtx) {
        init(jobCtx);
        perform();
    }
}

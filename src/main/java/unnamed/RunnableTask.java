/*
 * Wraps an InstallClient in a Runnable whose run calls dispatch on its dispatcher.
 */
package unnamed;

/**
 *
 * 使用Runnable进行任务的派发
 */
public class RunnableTask implements Runnable{
    public final InstallClient task;

    public RunnableTask(InstallClient sStatisticsBeanInstallClient) {
     this.task=sStatisticsBeanInstallClient;
    }

    @Override
    public void run() {
        task.dispatcher.dispatch();
    }
}

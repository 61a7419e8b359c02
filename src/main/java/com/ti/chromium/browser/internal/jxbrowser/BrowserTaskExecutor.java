/*
 * Runs a task and returns its result while keeping the SWT display responsive when the caller is
 * the UI thread. On such a thread the task runs on a shared cached pool, and the caller pumps the
 * event loop until a latch is released. On any other thread the task runs inline. A task that
 * throws yields null.
 */
package com.ti.chromium.browser.internal.jxbrowser;

import com.ti.chromium.browser.ChromiumBrowserPlugin;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Display;

public final class BrowserTaskExecutor {

	private final static ExecutorService executorService = Executors.newCachedThreadPool();
	
	public static <T> T execute(final Callable<T> task) {
		final AtomicReference<T> reference = new AtomicReference<>();
        // getCurrent is non-null only on a thread that owns a display, which is how the UI-thread
        // case is chosen.
        Display display = Display.getCurrent();
        if (display != null) {
            final CountDownLatch latch = new CountDownLatch(1);
            executorService.execute(new Runnable() {
            	
                @Override
                public void run() {
                    try {
						reference.set(task.call());
					} catch (Exception e) {
						e.printStackTrace();
					}
                    // Counted down after the catch, so the waiting loop ends even when the task
                    // throws.
                    latch.countDown();
                }
            });
            while (latch.getCount() != 0) {
            	// Pumping events lets any work the task posts to the UI thread run; sleeping 10 ms
            	// when no event was pending keeps the loop from spinning at full speed.
            	if (!display.readAndDispatch()) {
                    try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						// The interrupt flag is restored and the loop keeps waiting until the
						// latch is released.
						Thread.currentThread().interrupt();
					}
                }
            }
        } else {
        	try {
				reference.set(task.call());
			} catch (Exception e) {
				ChromiumBrowserPlugin.log(e);
			}
        }
        return reference.get();
	}

	public static void execute(final Runnable task) {
		execute(new Callable<Void>() {
			
			@Override
			public Void call() throws Exception {
				task.run();
				return null;
			}
		});
	}
}

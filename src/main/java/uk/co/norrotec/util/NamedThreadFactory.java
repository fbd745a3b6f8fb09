/*
 * Makes threads through the default executor factory and renames each one to the prefix, a hyphen
 * and the thread's id.
 */
package uk.co.norrotec.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class NamedThreadFactory implements ThreadFactory {
	private final String namePrefix;
	private final ThreadFactory delegate;
	
	NamedThreadFactory(String namePrefix) {
		this.namePrefix = namePrefix;
		this.delegate = Executors.defaultThreadFactory();
	}
	
	@Override
	public final Thread newThread(Runnable runnable) {
		Thread t = delegate.newThread(runnable);
		// Thread ids differ between live threads, so with prefix "io" and id 17 the name is
		// "io-17".
		t.setName(namePrefix + "-" + t.getId());
		return t;
	}
}

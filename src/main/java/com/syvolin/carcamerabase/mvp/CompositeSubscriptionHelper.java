/*
 * Groups subscriptions by owner object in one shared instance so that all of an owner's
 * subscriptions can be cancelled together. The unsubscribe method cancels the owner's group and
 * removes it, so a later add for that owner starts a new group.
 */
package com.syvolin.carcamerabase.mvp;

import java.util.concurrent.ConcurrentHashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * <p>description: 防止rxbus使用过多导致的订阅不释放问题</p>
 */
public class CompositeSubscriptionHelper
{
	private ConcurrentHashMap<Object, CompositeSubscription> subscriptions;

	private CompositeSubscriptionHelper()
	{
		subscriptions = new ConcurrentHashMap<>();
	}

	public static CompositeSubscriptionHelper getInstance()
	{
		return SINGLETON.instance;
	}

	public synchronized void addSubscription(Object object, Subscription subscription)
	{
		CompositeSubscription compositeSubscription = subscriptions.get(object);

		if (compositeSubscription == null)
		{
			compositeSubscription = new CompositeSubscription();
		}

		compositeSubscription.add(subscription);

		// For an existing group this put changes nothing; for a group created just above, it is
		// the step that stores it.
		subscriptions.put(object, compositeSubscription);
	}

	public synchronized void unsubscribe(Object object)
	{
		CompositeSubscription compositeSubscription = subscriptions.get(object);

		if (compositeSubscription != null && !compositeSubscription.isUnsubscribed())
		{
			compositeSubscription.unsubscribe();
		}

		subscriptions.remove(object);
	}

	private static class SINGLETON
	{
		/**
		 * Created when the nested class is first loaded, which happens on the first getInstance
		 * call.
		 */
		private static CompositeSubscriptionHelper instance = new CompositeSubscriptionHelper();
	}
}

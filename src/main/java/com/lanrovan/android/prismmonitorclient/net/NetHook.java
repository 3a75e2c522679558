/*
 * Installs monitoring proxies into Volley's RequestQueue internals by reflection, so that request
 * outcomes reach an IHookListening. hook first swaps the Network on the default queue and its
 * dispatchers. It then wraps each default dispatcher's ResponseDelivery, and finally repeats the
 * Network swap on the OkQueue with the tag TYPE_OK. Private fields are found by name, so a field
 * that is missing under that name leaves that part unhooked and raises no error.
 */
package com.lanrovan.android.prismmonitorclient.net;

import com.android.volley.Network;
import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.lanrovan.lib.wacvolley.VolleyTools;

import java.lang.reflect.Field;

public class NetHook {
    public interface IHookListening {
        void onNet(NetBean netBean);

        void onNetError(NetErrorBean netBean);
    }

    /**
     * The three steps are independent. A null queue or a missing field only skips that step, and
     * the others still run.
     */
    public void hook(IHookListening listening) {
        hookDefaultQueue(listening);
        hookDelivery(listening);
        hookOkQueue(listening);
    }

    /**
     * Covers the default queue only, so OkQueue deliveries are not wrapped. Each dispatcher's
     * mDelivery is replaced by a ProxyVolleyResponseDelivery built from the original delivery
     * object.
     */
    private void hookDelivery(IHookListening listening) {
        RequestQueue queue = VolleyTools.getDefaultRequestQueue();
        if (queue == null) {
            return;
        }
        try {
            Class clazz = Class.forName("com.android.volley.RequestQueue");
            Field[] fields = clazz.getDeclaredFields();// 获取private成员;
            if (fields == null) {
                return;
            }
            if (fields.length <= 0) {
                return;
            }
            for (Field f : fields) {
                if ("mDispatchers".equals(f.getName())) {
                    f.setAccessible(true);
                    // Running dispatchers hold their own delivery reference, so each dispatcher's
                    // field is patched, not the queue's.
                    NetworkDispatcher[] dispatchers = (NetworkDispatcher[]) f.get(queue);
                    if (dispatchers == null) {
                        return;
                    }
                    for (NetworkDispatcher dispatcher : dispatchers) {
                        // The class lookup repeats for every dispatcher, but the field list it
                        // returns is the same each time.
                        Class dispatcherClass = Class.forName("com.android.volley.NetworkDispatcher");
                        Field[] dispatcherFields = dispatcherClass.getDeclaredFields();
                        if (dispatcherFields == null) {
                            continue;
                        }
                        if (dispatcherFields.length <= 0) {
                            continue;
                        }
                        for (Field df : dispatcherFields) {
                            if ("mDelivery".equals(df.getName())) {
                                df.setAccessible(true);
                                ResponseDelivery delivery = (ResponseDelivery) df.get(dispatcher);
                                ProxyVolleyResponseDelivery delegate = new ProxyVolleyResponseDelivery(
                                        delivery, listening);
                                df.set(dispatcher, delegate);
                                break;
                            }
                        }
                    }
                    // Stops scanning once mDispatchers is handled. A null array ends the method
                    // earlier with nothing replaced.
                    return;
                }
            }
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * The same two-stage swap as hookDefaultQueue, applied to the queue from
     * VolleyTools.getOkQueue. It is tagged TYPE_OK so that PrismNetwork attaches DNS results to
     * these requests.
     */
    private void hookOkQueue(IHookListening listening) {
        RequestQueue queue = VolleyTools.getOkQueue();
        if (queue == null) {
            return;
        }
        try {
            Class clazz = Class.forName("com.android.volley.RequestQueue");
            Field[] fields = clazz.getDeclaredFields();// 获取private成员;
            if (fields == null) {
                return;
            }
            if (fields.length <= 0) {
                return;
            }
            for (Field f : fields) {
                // In Volley, dispatchers created by the queue later take the queue's mNetwork, so
                // swapping the queue's field first covers them.
                if ("mNetwork".equals(f.getName())) {
                    f.setAccessible(true);
                    Network network = (Network) f.get(queue);
                    ProxyVolleyNetwork delegate = new ProxyVolleyNetwork(network, listening, NetBean.TYPE_OK);
                    f.set(queue, delegate);
                    break;
                }
            }
            if (fields == null) {
                return;
            }
            if (fields.length <= 0) {
                return;
            }
            for (Field f : fields) {
                if ("mDispatchers".equals(f.getName())) {
                    f.setAccessible(true);
                    // Dispatchers that already exist keep the Network they were built with, so the
                    // queue swap alone would not reach them. Each one's mNetwork is wrapped as
                    // well.
                    NetworkDispatcher[] dispatchers = (NetworkDispatcher[]) f.get(queue);
                    if (dispatchers == null) {
                        return;
                    }
                    for (NetworkDispatcher dispatcher : dispatchers) {
                        Class dispatcherClass = Class.forName("com.android.volley.NetworkDispatcher");
                        Field[] dispatcherFields = dispatcherClass.getDeclaredFields();
                        if (dispatcherFields == null) {
                            continue;
                        }
                        if (dispatcherFields.length <= 0) {
                            continue;
                        }
                        for (Field df : dispatcherFields) {
                            if ("mNetwork".equals(df.getName())) {
                                df.setAccessible(true);
                                Network network = (Network) df.get(dispatcher);
                                ProxyVolleyNetwork delegate = new ProxyVolleyNetwork(network, listening, NetBean.TYPE_OK);
                                df.set(dispatcher, delegate);
                                break;
                            }
                        }
                    }
                    // Returns after mDispatchers is handled. A null dispatcher array leaves only
                    // the queue's own field swapped.
                    return;
                }
            }
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * 通过反射改变Volley的请求队列，从而达到Hook的目的
     */
    private void hookDefaultQueue(IHookListening listening) {
        // Reads the same queue as hookDelivery but patches mNetwork instead of mDelivery, so both
        // wrappers sit side by side on each default dispatcher.
        RequestQueue queue = VolleyTools.getDefaultRequestQueue();
        if (queue == null) {
            return;
        }
        // ClassNotFoundException and IllegalAccessException are swallowed, and replacements made
        // before the failure stay in place. A ClassCastException from an unexpected field type is
        // not caught and reaches hook's caller.
        try {
            Class clazz = Class.forName("com.android.volley.RequestQueue");
            Field[] fields = clazz.getDeclaredFields();// 获取private成员;
            if (fields == null) {
                return;
            }
            if (fields.length <= 0) {
                return;
            }
            for (Field f : fields) {
                if ("mNetwork".equals(f.getName())) {
                    f.setAccessible(true);
                    Network network = (Network) f.get(queue);
                    // The proxy receives the original Network and the tag TYPE_DEFAULT, which ends
                    // up as the request's netType.
                    ProxyVolleyNetwork delegate = new ProxyVolleyNetwork(network, listening, NetBean.TYPE_DEFAULT);
                    f.set(queue, delegate);
                    break;
                }
            }
            if (fields == null) {
                return;
            }
            if (fields.length <= 0) {
                return;
            }
            for (Field f : fields) {
                if ("mDispatchers".equals(f.getName())) {
                    f.setAccessible(true);
                    NetworkDispatcher[] dispatchers = (NetworkDispatcher[]) f.get(queue);
                    if (dispatchers == null) {
                        return;
                    }
                    for (NetworkDispatcher dispatcher : dispatchers) {
                        Class dispatcherClass = Class.forName("com.android.volley.NetworkDispatcher");
                        Field[] dispatcherFields = dispatcherClass.getDeclaredFields();
                        if (dispatcherFields == null) {
                            continue;
                        }
                        if (dispatcherFields.length <= 0) {
                            continue;
                        }
                        for (Field df : dispatcherFields) {
                            if ("mNetwork".equals(df.getName())) {
                                df.setAccessible(true);
                                Network network = (Network) df.get(dispatcher);
                                ProxyVolleyNetwork delegate = new ProxyVolleyNetwork(network, listening, NetBean.TYPE_DEFAULT);
                                df.set(dispatcher, delegate);
                                break;
                            }
                        }
                    }
                    return;
                }
            }
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        }
    }
}

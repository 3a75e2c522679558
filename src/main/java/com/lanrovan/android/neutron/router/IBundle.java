package com.lanrovan.android.neutron.router;

import android.app.Activity;
import android.net.Uri;

/**
 * One neutron request: the parsed {@code nt://module/action?query} URL together with the calling
 * activity and the callbacks that get the answer.
 */
public interface IBundle {

    enum ParseStatus {
        PARSE_OK,
        URL_ERROR,
        PARAMETER_ERROR
    }

    ParseStatus getParseStatus();

    /** The URL as given. */
    String getUrl();

    Uri getUri();

    /** {@code module/action}, the key of the router config. */
    String getTarget();

    /** The target the H5 register callbacks look their page up by. */
    String getNameSpace();

    /** The target the RN register callback looks its page up by. */
    String getUuid();

    /** The query string, as handlers get it. */
    String getParams();

    Activity getContext();

    /** The NEUTRON_SOURCE_ID of the calling screen, or null. */
    String getSource();

    INeutronCallBack getCallback();

    INeutronViewCallback getFragmentCallback();
}

/*
 * Parses a Volley response by reading a 200 body into responseClass with the shared
 * MsgPackStorageUtils instance. A read failure becomes a ParseError, and any other status becomes
 * a VolleyError naming the code.
 */
package com.lanrovan.lib.extension.remote.protocol.msgpack;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrovan.lib.extension.util.MsgPackStorageUtils;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;

/**
 * 内部使用的{@link com.lanrovan.lib.wacvolley.toolbox.ResponseParser}实现
 * <p/>
 * 该类用于解析MsgPack响应格式对象到用户传入的响应实例，解析失败则返回错误
 *
 * @param <T> 传入解析的实例数据类型
 */
public class MsgPackResponseParser<T> implements ResponseParser<T> {

    private final Class<T> responseClass;

    /**
     * 构造函数
     *
     * @param responseClass 用于解析响应的子类
     */
    public MsgPackResponseParser(Class<T> responseClass) {
        this.responseClass = responseClass;
    }


    @Override
    public Response<T> parse(NetworkResponse response) {

        if (response.statusCode == 200) {

            try {
                // A null cache entry is passed, so Volley does not cache these responses, unlike
                // with InternalResponseParser.
                return Response.success(MsgPackStorageUtils.getInstance().read(response.data, this.responseClass), null);
            } catch (Throwable th) {
                return Response.error(new ParseError(th));
            }
        } else {
            return Response.error(new VolleyError("服务器返回未知状态码 " + response.statusCode + " ，无法解析！"));
        }
    }
}

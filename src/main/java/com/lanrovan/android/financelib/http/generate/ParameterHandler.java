/*
 * Writes one argument of a service method into a RequestBuilderExtension. Query turns a value into
 * a query pair through appendQueryParam, and Body makes the value the request params.
 * iterableHandler and arrayHandler wrap any handler so it runs once per element of a collection or
 * array. A null collection or array, like a null query value, leaves the builder unchanged.
 */
package com.lanrovan.android.financelib.http.generate;

import androidx.annotation.Nullable;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

abstract class ParameterHandler<T> {

    /**
     * Applies the supplied value to the request builder.
     */
    abstract void apply(RequestBuilderExtension builder, @Nullable T value);

    /**
     * Returns a handler that applies this one to each element in iteration order, so Query("id",
     * false) given [1, 2] appends "id=1&id=2&".
     */
    final ParameterHandler<Iterable<T>> iterableHandler() {
        return new ParameterHandler<Iterable<T>>() {
            @Override void apply(RequestBuilderExtension builder, @Nullable Iterable<T> values) {
                if(values == null) return;
                for (T value : values) {
                    ParameterHandler.this.apply(builder, value);
                }
            }
        };
    }

    final ParameterHandler<Object> arrayHandler() {
        return new ParameterHandler<Object>() {
            @Override void apply(RequestBuilderExtension builder, @Nullable Object values) {
                if(values == null) return;
                // Reflection's Array also reads primitive arrays, so an int[] {1, 2} reaches the
                // wrapped handler as the boxed Integers 1 and 2.
                int length = Array.getLength(values);
                for (int i = 0; i < length; i++) {
                    //noinspection unchecked
                    ParameterHandler.this.apply(builder, (T) Array.get(values, i));
                }
            }
        };
    }

    static final class Query<T> extends ParameterHandler<T> {
        private final String name;
        private final boolean encoded;

        Query(String name, boolean encoded) {
            this.name = Utils.checkNotNull(name, "name == null");
            this.encoded = encoded;
        }

        @Override void apply(RequestBuilderExtension builder, @Nullable T value) {
            if (value == null) return; // Ignore null values.
            String queryValue = value.toString();
            builder.appendQueryParam(name, queryValue, encoded);
        }
    }

    static final class Body<T> extends ParameterHandler<T> {
        private final Method method;
        private final int parameterIndex;

        public Body(Method method, int parameterIndex) {
            this.method = method;
            this.parameterIndex = parameterIndex;
        }

        /**
         * A null body is rejected with a method error naming the parameter index; a later Body
         * call replaces params set by an earlier one.
         */
        @Override void apply(RequestBuilderExtension builder, @Nullable T value) {
            if (value == null) {
                throw Utils.methodError(method, parameterIndex, "Body parameter value must not be null.");
            }
            builder.setParams(value);
        }
    }

}

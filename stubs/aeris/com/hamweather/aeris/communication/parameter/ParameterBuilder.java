/* Stand-in for the Aeris weather SDK (com.hamweather.aeris, a weather service not served here; its data comes from the
 * server stand-in): collects the query parameters of a request. */
package com.hamweather.aeris.communication.parameter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ParameterBuilder {
    private final List<Parameter> parameters = new ArrayList<>();

    public ParameterBuilder withFields(String... fields) {
        parameters.add(new Parameter("fields", TextUtils.join(",", fields)));
        return this;
    }

    public ParameterBuilder withFilter(String filter) {
        parameters.add(new Parameter("filter", filter));
        return this;
    }

    public ParameterBuilder withFrom(String from) {
        parameters.add(new Parameter("from", from));
        return this;
    }

    public ParameterBuilder withTo(String to) {
        parameters.add(new Parameter("to", to));
        return this;
    }

    public ParameterBuilder withLimit(int limit) {
        parameters.add(new Parameter("limit", String.valueOf(limit)));
        return this;
    }

    public Parameter[] build() {
        return parameters.toArray(new Parameter[0]);
    }
}

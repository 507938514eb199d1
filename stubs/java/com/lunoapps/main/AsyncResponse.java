// Stand-in for the com.lunoapps client of the maker's partner (sponsor / bet-registration) backend,
// which is not available here: the callback of its requests. It is also a Kotlin function, so that
// Java code and Kotlin lambdas can both be assigned to a request's delegate.
package com.lunoapps.main;

import kotlin.jvm.functions.Function1;

public interface AsyncResponse extends Function1<String, String> {
    String processFinish(String output);

    @Override
    default String invoke(String output) {
        return processFinish(output);
    }
}

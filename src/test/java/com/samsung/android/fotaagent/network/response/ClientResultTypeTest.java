package com.samsung.android.fotaagent.network.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server error codes to result types, and which results the push receipt retries. */
@RunWith(RobolectricTestRunner.class)
public class ClientResultTypeTest {

    @Test
    public void errorCodesMapByPrefixAndExactCode() {
        assertEquals(ResultType.FAIL_PROCESS, ResultType.convertToResultTypeFrom("SSO_8005"));
        assertEquals(ResultType.FAIL_PROCESS, ResultType.convertToResultTypeFrom("FUD_1234"));
        assertEquals(ResultType.FAIL_PROCESS, ResultType.convertToResultTypeFrom("FUD_3061"));
        assertEquals(ResultType.FAIL_NEED_SAK, ResultType.convertToResultTypeFrom("FUD_3062"));
        assertEquals(ResultType.FAIL_SERVICE, ResultType.convertToResultTypeFrom("FUD_3001"));
        assertEquals(ResultType.FAIL_UNKNOWN, ResultType.convertToResultTypeFrom(""));
        assertEquals(ResultType.FAIL_PROCESS, ResultType.convertToResultTypeFrom(404));
        assertEquals(ResultType.FAIL_NETWORK_DISCONNECTED, ResultType.convertToResultTypeFrom(-1));
        assertEquals(ResultType.FAIL_SERVICE, ResultType.convertToResultTypeFrom(503));
    }

    @Test
    public void onlyServiceAndUnknownFailuresAreRetried() {
        ResultType.RetryChecker checker = new ResultType.AllowRetryChecker();
        assertTrue(checker.retriable(ResultType.FAIL_SERVICE));
        assertTrue(checker.retriable(ResultType.FAIL_UNKNOWN));
        assertFalse(checker.retriable(ResultType.FAIL_PROCESS));
        assertFalse(checker.retriable(ResultType.FAIL_NETWORK_DISCONNECTED));
    }
}

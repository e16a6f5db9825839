package com.welbetec.android.api.calladapter;

import g.q.f_2;

/**
 * Package-private, so only types in this package can reference it.
 */
interface ErrorHandlingCallAdapter$HttpBinService {
    @f_2("/ip") ApiCall<Object> getIp();
}

package com.tnkfactory.ad.pub.device;

import com.tnkfactory.ad.pub.banner.ValueSettings;
import com.tnkfactory.framework.vo.ValueObject;

/**
 * Stand-in for the tnk ad server and the SDK's call to it. The server has no ads: every call is
 * answered with an empty table, which AdResponse.parse reads as "no ad" (FAIL_NO_AD).
 */
public final class ApiCall {
    public final DeviceInfo device;
    public final ValueSettings settings;

    public ApiCall(DeviceInfo device, ValueSettings settings) {
        this.device = device;
        this.settings = settings;
    }

    public Object execute(String endpoint, String clientKey, String action, Object[] args) throws ApiException {
        return new ValueObject();
    }
}

// Stand-in for the ROP SDK's client request (an outside SDK that can't be had here).
package com.welvitor.rop.client;

import com.welvitor.rop.common.RopRequest;

import java.io.IOException;

public interface ClientRequest {

	/** Calls method (version v) with the request's fields and maps the reply to responseClass. */
	CompositeResponse post(RopRequest request, Class<?> responseClass, String method,
			String version) throws IOException;
}

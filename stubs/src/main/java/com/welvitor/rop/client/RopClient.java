// Stand-in for the ROP SDK's client.RopClient (an outside SDK that can't be had here).
package com.welvitor.rop.client;

public interface RopClient {

	void setMessageFormat(String messageFormat);

	ClientRequest buildClientRequest();
}

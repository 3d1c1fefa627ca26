/*
 * Subclass that forwards all eight constructor arguments unchanged to radio.xinq.response, adding
 * no fields or behavior of its own.
 */
package cn.syrotor.imusic.model.radiocomplex;

/**
 * 电台：与 radio.xinq.response 同样的字段。
 */
public class Response extends cn.syrotor.imusic.model.radio.xinq.response {

	public Response(String id, String radioName, String actorName, String radioPic, String radiopath,
			String radioType, String intro, int index) {
		super(id, radioName, actorName, radioPic, radiopath, radioType, intro, index);
	}
}

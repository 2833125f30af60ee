/*
 * Abstract base for call proxies: a caller either registers a result handler through listenResult
 * or blocks on waitForResult for the result Param.
 */
package org.landario.core.gen.proxy;

import org.landario.core.support.Param;
import org.landario.core.support.function.JowFunction2;
import org.landario.core.support.function.JowFunction3;

public abstract class RPCProxyBase {
	/**
	 * 结果处理器,结果返回之后，负责进行结果处理
	 */
	public abstract void listenResult(JowFunction3<Boolean, Param, Param> resultHandler, Object... params);

	/**
	 * Variant whose handler takes two Params and no Boolean.
	 */
	public abstract void listenResult(JowFunction2<Param, Param> resultHandler, Object... params);

	/** 等待结果返回 */
	public abstract Param waitForResult();

}

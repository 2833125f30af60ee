/*
 * Subclasses resolve a method id on a Service to a function object.
 */
package org.landario.core.gen.proxy;

import org.landario.core.Service;

/**
 * 服务器间远程调用用到的扩展基类。
 */
public abstract class RPCImplBase {
	
	public abstract <T> T getMethodFunction(Service serv, int methId);
}

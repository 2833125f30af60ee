package ${packageName};

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 消息id和消息之间的转换
 */
public class ${rootClassName} {
	/** 按id从字节解析消息 */
	public static ${interfaceName} parseFrom(int id, byte[] bytes) throws InvalidProtocolBufferException {
		switch (id) {
<#list methodsList as clazz>
		case ${clazz.id}:
			return ${clazz.className}.parseFrom(bytes);
</#list>
		default:
			return null;
		}
	}

	/** 消息的id */
	public static int getMessageId(${interfaceName} msg) {
<#list methodsList as clazz>
		if (msg instanceof ${clazz.className}) {
			return ${clazz.id};
		}
</#list>
		return 0;
	}
}

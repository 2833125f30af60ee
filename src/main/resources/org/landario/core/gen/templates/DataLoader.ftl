package ${packageName};

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

<#list methodsList as clazz>
<#list clazz.importPackages as importPackage>
import ${importPackage};
</#list>
</#list>

/**
 * 载入一个玩家的所有@DBLoader数据
 */
public class DataLoader {
	public static void load(Connection conn, long humanId) throws SQLException {
<#list methodsList as clazz>
<#list clazz.fields as method>
		${method.name}(query(conn, "select * from `" + ${method.entity}.TABLE_NAME + "` where `${method.humanKey}` = ?", humanId, ${method.entity}::new));
</#list>
</#list>
	}

	private interface RowReader<T> {
		T read(ResultSet rs) throws SQLException;
	}

	private static <T> List<T> query(Connection conn, String sql, long humanId, RowReader<T> reader) throws SQLException {
		List<T> result = new ArrayList<>();
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			ps.setLong(1, humanId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					result.add(reader.read(rs));
				}
			}
		}
		return result;
	}
}

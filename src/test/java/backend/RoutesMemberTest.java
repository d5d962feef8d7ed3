package backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules the member list and the adding of members rest on: scope, filters, paging, duplicates. */
public class RoutesMemberTest {

	private StubBackend b;

	@Before
	public void setUp() throws IOException {
		b = StubBackend.start(null, 0);
		b.load("{\"account\":[{\"userId\":\"boss\",\"role\":\"1\",\"branchId\":\"1\"},{\"userId\":\"d1\",\"role\":\"3\",\"branchId\":\"1\"}],"
				+ "\"member\":[{\"userId\":\"a\",\"branchId\":\"1\",\"managerUserId\":\"d1\",\"gender\":1,\"ageGroup\":2,\"mobile\":\"13900000001\",\"birthday\":\"1990-" + day(2) + "\",\"lastVisit\":\"" + date(-100) + "\"},"
				+ "{\"userId\":\"b\",\"branchId\":\"1\",\"managerUserId\":\"boss\",\"gender\":2,\"ageGroup\":5,\"lastVisit\":\"" + date(-10) + "\"},"
				+ "{\"userId\":\"c\",\"branchId\":\"1\",\"managerUserId\":\"d1\"},{\"userId\":\"x\",\"branchId\":\"2\",\"managerUserId\":\"other\"}]}");
	}

	@After
	public void tearDown() {
		b.stop();
	}

	private static String date(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static String day(int days) {
		return date(days).substring(5);
	}

	private JSONObject call(String path) throws IOException {
		try (InputStream in = new URL("http://127.0.0.1:" + b.getPort() + "/evnenor/member/" + path).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private String users(String query) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Object o : call("getMemberList?" + query).getJSONObject("data").getJSONArray("pageItems")) {
			sb.append(((JSONObject) o).getString("userId"));
		}
		return sb.toString();
	}

	@Test
	public void listScopeFiltersAndPaging() throws IOException {
		assertEquals("abc", users("managerUserId=boss"));
		assertEquals("ac", users("managerUserId=d1"));
		assertEquals("ab", users("managerUserId=boss&gender=1,2,"));
		assertEquals("c", users("managerUserId=boss&gender=%60%60%60%60%60%60"));
		assertEquals("bc", users("managerUserId=boss&ageGroup=0,"));
		assertEquals("a", users("managerUserId=boss&birthDays=7"));
		assertEquals("a", users("managerUserId=boss&serviceDays=90"));
		assertEquals("b", users("managerUserId=boss&designerUserId=boss,"));
		assertEquals("c", users("managerUserId=boss&pageNo=1&pageSize=2"));
		assertEquals(2, call("getMemberList?managerUserId=boss&pageSize=2").getJSONObject("data").getIntValue("totalPage"));
		assertEquals("100", call("getMemberList?managerUserId=boss&keyword=139").getJSONObject("data").getJSONArray("pageItems").getJSONObject(0).getString("serviceDays"));
	}

	@Test
	public void addRefusesAKnownMobileAndDatesTheLastVisit() throws IOException {
		assertEquals("1,0", call("getBindingMobileStatus?managerUserId=boss&mobile=13900000001,13900000002").getString("data"));
		assertEquals(400, call("addAndImportMemberInfo?branchId=1&managerUserId=boss&mobile=13900000001").getIntValue("status"));
		JSONObject added = call("addAndImportMemberInfo?branchId=1&managerUserId=boss&mobile=13900000002&lastVisit=" + day(-1)).getJSONObject("data");
		assertEquals(date(-1), added.getString("lastVisit"));
		assertEquals("1,1", call("getBindingMobileStatus?managerUserId=boss&mobile=13900000001,13900000002").getString("data"));
	}
}

// Seeded data of the backend stand-in (stands in for the uflow work orders and announcements and the
// MeOpen app grid); rows are built per request from the request's host, user, filter and page.
package stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The constructor seeds 63 work orders (COUNTS per list method: 22+3 claim, 12+3 waiting, 18+5
 * joined) and 25 announcements, all timed back from the moment of construction. A running id, 1 to
 * 63, picks each order's priority, people and due state: id % 3 gives 0 due in three days, 1 an
 * hour overdue, 2 due in two hours. orders, notices and latest hand out copies with URLs on the
 * caller's host, so list's paging fields never reach the seed and links point at the port asked.
 * png keeps each channel of its hash-derived colour between 0x40 and 0xbf.
 */
class StandInData {
	static final String PACKAGE = "cn.com.dalritra.zcwg.wo";
	static final String UI = "com.dalritra.android.me.ui.";
	static final String FLOW_MARKETING = "集中业务省分公司营销活动申请及审核";
	static final String FLOW_PROBLEM = "集中业务问题响应及处理";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	// method -> {营销活动 (marketingProcess) orders, 问题处理 (problemProcess) orders}
	static final String[] METHODS = { "getlistClaimProcess", "getWaitingHandle", "getUserJoin" };
	static final int[][] COUNTS = { { 22, 3 }, { 12, 3 }, { 18, 5 } };
	static final String[] PROVINCES = { "北京", "上海", "广东", "江苏", "浙江", "山东", "河南", "四川" };
	static final String[] SUBJECTS = { "暑期流量包营销活动", "校园迎新营销活动", "宽带续费优惠活动", "终端补贴营销活动", "集团客户专项活动", "节日话费促销活动" };
	static final String[] PROBLEMS = { "宽带装机超时问题", "话费争议问题", "4G网络覆盖问题", "积分兑换失败问题", "营业厅系统故障问题" };
	static final String[] PEOPLE = { "王五", "赵六", "孙七", "周八", "吴九", "郑十" };
	static final String[] JOIN_STATUS = { "2", "3", "4", "5", "6", "8" };
	static final String[] NOTICES = { "关于开展暑期流量包营销活动的通知", "关于调整宽带资费标准的公告", "营业厅服务规范（修订版）发布",
			"关于做好国庆节期间网络保障工作的通知", "第三季度运营分析会议安排", "关于开展客户满意度调查的通知", "新版业务支撑系统上线公告",
			"关于规范集团客户业务办理流程的通知", "关于4G终端补贴政策调整的公告", "校园市场营销工作部署", "关于积分兑换规则调整的公告",
			"年度优秀营业厅评选结果公示" };

	final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> notices = new ArrayList<Map<String, String>>();

	StandInData() {
		LocalDateTime now = LocalDateTime.now().withNano(0);
		int id = 0;
		for (int m = 0; m < METHODS.length; m++) {
			for (int f = 0; f < 2; f++) {
				for (int i = 0; i < COUNTS[m][f]; i++) {
					id++;
					Map<String, String> o = new LinkedHashMap<String, String>();
					LocalDateTime created = now.minusHours(3 * id);
					int over = id % 3;
					o.put("method", METHODS[m]);
					o.put("PROCESS_ID", "" + (100000 + id));
					o.put("PROCESS_KEY", f == 0 ? "marketingProcess" : "problemProcess");
					o.put("TASK_ID", "" + (200000 + id));
					o.put("TITLE", f == 0 ? PROVINCES[i % PROVINCES.length] + "分公司" + SUBJECTS[i % SUBJECTS.length] + "申请（" + id + "）"
							: PROBLEMS[i % PROBLEMS.length] + "（" + id + "）");
					o.put("FLOW_NAME", f == 0 ? FLOW_MARKETING : FLOW_PROBLEM);
					o.put("PRIORITY", "" + (id % 5 + 1));
					o.put("CREATOR", PEOPLE[id % PEOPLE.length]);
					o.put("LAST_ACTOR", PEOPLE[(id + 2) % PEOPLE.length]);
					o.put("CREATE", created.toLocalDate().toString());
					o.put("CREATE_", TIME.format(created));
					o.put("PROCESS_CREATE", TIME.format(created));
					o.put("TASK_START", TIME.format(created.plusHours(1)));
					o.put("JOIN_TIME", TIME.format(created.plusHours(2)));
					o.put("TASK_OVER_TIME", TIME.format(over == 0 ? now.plusDays(3) : over == 1 ? now.minusHours(1) : now.plusHours(2)));
					o.put("TIME_OVER", "" + over);
					o.put("STATUS", m == 0 ? "1" : m == 1 ? "2" : JOIN_STATUS[i % JOIN_STATUS.length]);
					o.put("MESSAGE", "请处理工单：" + o.get("TITLE"));
					orders.add(o);
				}
			}
		}
		for (int i = 0; i < 25; i++) { // more than one page of 20
			Map<String, String> n = new LinkedHashMap<String, String>();
			LocalDateTime created = now.minusDays(2 * i).minusHours(i);
			boolean expired = i % 4 == 3;
			n.put("PROCESS_ID", "" + (300000 + i + 1));
			n.put("ANN_NUMBER", "YYGG" + created.toLocalDate().toString().replace("-", "") + String.format("%03d", i + 1));
			n.put("TITLE", NOTICES[i % NOTICES.length] + "（" + (i + 1) + "）");
			n.put("ISTOP", i < 2 ? "1" : "0");
			n.put("CREATE_DATE", TIME.format(created));
			n.put("END_DATE", TIME.format(expired ? now.minusDays(1) : now.plusDays(20)));
			n.put("STATUS", expired ? "1" : "0");
			n.put("COUNT_READ", "" + (i * 7 + 3) % 40);
			n.put("ISREAD", i % 3 == 0 ? "1" : "0");
			n.put("CREATER_ACCOUNT", "yyb" + (i % 3 + 1));
			n.put("CREATER_NAME", PEOPLE[i % PEOPLE.length]);
			n.put("PROVINCE", "" + (11 + i % 5));
			n.put("MSG_RANGE", i % 2 == 0 ? "全国" : PROVINCES[i % PROVINCES.length]);
			notices.add(n);
		}
	}

	/** Work orders of a list method; flowName, when given, keeps the orders of that flow only. */
	List<Map<String, Object>> orders(String method, String flowName, String host, String user) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, String> o : orders) {
			if (!o.get("method").equals(method) || (flowName != null && !flowName.equals(o.get("PROCESS_KEY"))))
				continue;
			Map<String, Object> row = new LinkedHashMap<String, Object>(o);
			row.remove("method");
			row.put("TASK_ID", Integer.parseInt(o.get("TASK_ID")));
			row.put("ROW_NUM", "" + (rows.size() + 1));
			row.put("TASK_ACTOR", "getlistClaimProcess".equals(method) ? "" : user);
			row.put("PROCESS_EXECUTOR", "getlistClaimProcess".equals(method) ? "" : user);
			row.put("URL", host + "/uflow/m/uflow5.jsp?url=m/views/process/viewProcess.jsp&id=" + o.get("PROCESS_ID"));
			rows.add(row);
		}
		return rows;
	}

	/** Announcements whose title or number contains keyOrTitle (all when it is blank). */
	List<Map<String, Object>> notices(String keyOrTitle, String host) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, String> n : notices) {
			if (keyOrTitle != null && !keyOrTitle.trim().isEmpty() && !n.get("TITLE").contains(keyOrTitle.trim())
					&& !n.get("ANN_NUMBER").contains(keyOrTitle.trim()))
				continue;
			Map<String, Object> row = new LinkedHashMap<String, Object>(n);
			row.put("URL", host + "/uflow/m/uflow5.jsp?url=m/views/announcement/viewAnnouncement.jsp&id=" + n.get("PROCESS_ID"));
			rows.add(row);
		}
		return rows;
	}

	/** The banner: the four newest announcements. */
	List<Map<String, Object>> latest(String host) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : notices(null, host).subList(0, 4)) {
			Map<String, Object> p = new LinkedHashMap<String, Object>();
			p.put("IMG_URL", host + "/uflow/banner/" + (list.size() + 1) + ".png");
			p.put("TITLE", n.get("TITLE"));
			p.put("URL", n.get("URL"));
			list.add(p);
		}
		return list;
	}

	/** The app-service grid. */
	List<Map<String, Object>> apps(String host) {
		List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
		apps.add(app(host, "ZTC", "直通车", "callapp", 3, "callapp", "3f7fd0", "activity", UI + "ZhiTongCheRootActivity"));
		apps.add(app(host, "WTCL", "问题处理", "callapp", 0, "callapp", "e0803a", "activity", UI + "ZhiTongCheRootActivity", "flag", "1"));
		apps.add(app(host, "YYFB", "公告", "callapp", 0, "callapp", "4caf6a", "activity", UI + "YunYingFaBuActivity"));
		apps.add(app(host, "ZTCGD", "直通车工单", "callapp", 0, "callapp", "2f9fb0", "activity", UI + "ZhiTongCheActivity"));
		apps.add(app(host, "WTGD", "问题工单", "callapp", 0, "callapp", "d05a4a", "activity", UI + "ProblemChuLiActivity"));
		apps.add(app(host, "YYGG", "运营公告", "callapp", 0, "callapp", "8a5ad0", "activity", UI + "YunYingGongGaoActivity"));
		apps.add(app(host, "YYPJ", "运营评价", "callapp", 0, "callapp", "c0a030", "activity", UI + "YunYingPingJiaActivity"));
		apps.add(app(host, "DLZH", "账号登录", "callapp", 0, "callapp", "5a7a8a", "activity", UI + "LoginActivity"));
		apps.add(app(host, "XGMM", "修改密码", "callapp", 0, "callapp", "7a6a5a", "activity", UI + "ChangeActivity"));
		apps.add(app(host, "LCCX", "流程查询", "newweb", 0, "newweb", "3aa0d0",
				"url", host + "/uflow/m/uflow5.jsp?url=m/views/processList/queryProcessList.jsp"));
		apps.add(app(host, "WOTOOL", "沃工具箱", "app", 0, "callapp", "909090", "package", "com.example.notinstalled",
				"activity", "com.example.notinstalled.MainActivity", "andUrl", host + "/MeOpen/download/wo.apk"));
		return apps;
	}

	private static Map<String, Object> app(String host, String appKey, String destName, String appType, int msgCount,
			String actionType, String bgc, String... params) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("appKey", appKey);
		p.put("title", destName);
		p.put("bgc", bgc);
		if ("callapp".equals(appType))
			p.put("package", PACKAGE);
		for (int i = 0; i < params.length; i += 2)
			p.put(params[i], params[i + 1]);
		Map<String, Object> action = new LinkedHashMap<String, Object>();
		action.put("actionType", actionType);
		action.put("params", p);
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("appKey", appKey);
		a.put("destName", destName);
		a.put("appType", appType);
		a.put("iconPath", host + "/MeOpen/icon/" + appKey + ".png");
		a.put("msgCount", msgCount);
		a.put("action", action);
		return a;
	}

	/** A solid PNG whose colour comes from the name. */
	static byte[] png(String name, int width, int height) throws IOException {
		int h = name.hashCode();
		int rgb = 0x404040 + (h & 0x7f7f7f);
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The update's body: 64 KB of bytes. */
	static byte[] apk() {
		byte[] b = new byte[64 * 1024];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) (i * 31 + (i >> 8));
		return b;
	}
}

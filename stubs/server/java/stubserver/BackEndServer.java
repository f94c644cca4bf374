// Stand-in for the app's back-end (its server is unreachable): written from the app's calls.
// It loads its records from a JSON data file, keeps them in memory, and computes every reply from
// them; writes change them. It also stands in for the SMS gateway: codes are printed on the console.
package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The back-end the app talks to, under /youzhen on 127.0.0.1. Replies use the app's entity field
 * names. Codes: "4000" is success, 405x are the errors each screen toasts.
 */
public class BackEndServer {

	/** A reply: status, content type and body. */
	static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	interface Route {
		Object handle(Form f) throws IOException;
	}

	private static final String CTX = "/youzhen";
	/** An SMS code is good for 10 minutes. */
	private static final long CODE_MILLIS = 10 * 60 * 1000;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

	private static final Map<String, String> REGISTER_MSG = Map.of("4000", "注册成功", "4050", "手机号或密码为空",
			"4051", "验证码错误", "4052", "请先获取验证码", "4053", "验证码过期", "4054", "该手机号已注册", "4055", "邀请码不存在");

	private final JsonObject data;
	private final Path imagesDir, uploadDir;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	/** phone → {code, millis when sent}. */
	private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
	private final Random random = new Random();
	private HttpServer server;

	private BackEndServer(Path dataFile) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
		imagesDir = dataFile.toAbsolutePath().getParent().resolve("images");
		uploadDir = Files.createTempDirectory("stubserver-upload");
		routes();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.out.println("usage: stubserver.BackEndServer DATA_FILE PORT");
			return;
		}
		BackEndServer s = start(args[0], Integer.parseInt(args[1]));
		System.out.println("listening on " + s.base());
	}

	/** Loads the data file and listens on 127.0.0.1:port (0 = any free port). */
	public static BackEndServer start(String dataFile, int port) throws IOException {
		BackEndServer s = new BackEndServer(Paths.get(dataFile));
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", s::exchange);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT/youzhen", the app's HTTP_HOME. */
	public String base() {
		return "http://127.0.0.1:" + port() + CTX;
	}

	public void stop() {
		server.stop(0);
	}

	/** The live records (writes show here). */
	public JsonObject data() {
		return data;
	}

	/** The last SMS code sent to the phone, or null. */
	public synchronized String lastSmsCode(String phone) {
		String[] c = smsCodes.get(phone);
		return c == null ? null : c[0];
	}

	private void exchange(HttpExchange ex) throws IOException {
		Reply r;
		try {
			String path = ex.getRequestURI().getPath();
			Route route = routes.get(path);
			synchronized (this) {
				if (route != null) {
					Object o = route.handle(new Form(ex));
					r = o instanceof Reply ? (Reply) o : json((JsonElement) o);
				} else if (path.startsWith(CTX + "/upload/") || path.startsWith(CTX + "/images/")) {
					r = image(path);
				} else {
					r = new Reply(404, "text/plain", "not found".getBytes());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = new Reply(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.status, r.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body);
		}
	}

	private void on(String path, Route r) {
		routes.put(path, r);
	}

	/** The table of paths the app calls. */
	private void routes() {
		on(CTX + "/front/doctor/login", f -> {
			JsonObject d = first("doctors", o -> s(o, "doctorPhone").equals(f.get("doctor.doctorPhone")));
			if (d == null) {
				return code("4051", "不存在该医生");
			}
			if (!s(d, "doctorPwd").equals(f.get("doctor.doctorPwd"))) {
				return code("4052", "密码错误");
			}
			JsonObject r = pick(d, "id", "doctorPhone", "doctorPwd", "doctorRealName", "invitationCode", "isDoctorHealper",
					"doctorId", "headImag", "titleLeval", "skill", "detailsDescription");
			r.addProperty("code", "4000");
			return r;
		});
		on(CTX + "/front/customer/sendMsg", f -> {
			JsonObject r = new JsonObject();
			if (f.get("phone").isEmpty()) {
				r.addProperty("code", 4050);
				r.addProperty("msg", "手机号为空");
				return r;
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(f.get("phone"), new String[] { code, "" + System.currentTimeMillis() });
			System.out.println("SMS code for " + f.get("phone") + ": " + code);
			r.addProperty("code", 4000);
			r.addProperty("msg", "验证码已发送");
			return r;
		});
		on(CTX + "/front/doctor/register", f -> {
			String phone = f.get("doctor.doctorPhone"), c;
			JsonObject inviter = first("doctors", o -> !f.get("vcode").isEmpty() && s(o, "invitationCode").equals(f.get("vcode")));
			if (phone.isEmpty() || f.get("doctor.doctorPwd").isEmpty()) {
				c = "4050";
			} else if (doctorByPhone(phone) != null) {
				c = "4054";
			} else if ((c = checkCode(phone, f.get("sendCode"))) == null) {
				c = inviter == null ? "4055" : "4000";
			}
			if (c.equals("4000")) {
				smsCodes.remove(phone);
				JsonObject d = newDoctor(phone, phone, null);
				d.addProperty("doctorPwd", f.get("doctor.doctorPwd"));
				d.addProperty("isDoctorHealper", false);
				d.addProperty("inviterCode", f.get("vcode"));
				d.addProperty("invitationCode", "YZ" + (1000 + d.get("id").getAsInt()));
				for (String k : new String[] { "inSumComeMoney", "willInComeMoney", "outSumMoney", "myAccountMoney" }) {
					d.addProperty(k, 0);
				}
			}
			// The register screen reads code with getInt.
			JsonObject r = code(c, REGISTER_MSG.get(c));
			r.addProperty("code", Integer.parseInt(c));
			return r;
		});
		on(CTX + "/front/doctor/backPwd", f -> {
			if (f.get("doctor.id").isEmpty()) {
				return code("4050", "医生ID为空");
			}
			JsonObject d = byId("doctors", f.get("doctor.id"));
			String pwd = f.get("doctor.doctorPwd"), old = f.get("oldPwd");
			String c = d == null ? "4051" : pwd.isEmpty() ? "4052" : old.isEmpty() ? "4053"
					: !old.equals(s(d, "doctorPwd")) ? "4054" : old.equals(pwd) ? "4055" : "4000";
			if (c.equals("4000")) {
				d.addProperty("doctorPwd", pwd);
			}
			return code(c, "");
		});
		on(CTX + "/front/doctor/backPwd_", f -> {
			String phone = f.get("doctor.doctorPhone");
			JsonObject d = doctorByPhone(phone);
			String c = d == null ? "4054" : checkCode(phone, f.get("sendCode"));
			if (c == null) {
				c = f.get("doctor.doctorPwd").isEmpty() ? "4055" : "4000";
			}
			if (c.equals("4000")) {
				d.addProperty("doctorPwd", f.get("doctor.doctorPwd"));
				smsCodes.remove(phone);
			}
			return code(c, "");
		});
		on(CTX + "/front/doctor/addDoctorHealper", f -> {
			if (f.get("doctor.id").isEmpty()) {
				return code("4050", "医生ID为空");
			}
			JsonObject doctor = byId("doctors", f.get("doctor.id"));
			if (doctor == null) {
				return code("4051", "该医生不存在");
			}
			if (doctorByPhone(f.get("phone")) != null) {
				return code("4052", "该助理已经被添加");
			}
			JsonObject h = newDoctor(f.get("phone"), f.get("realName"), doctor);
			h.addProperty("doctorPwd", "");
			h.addProperty("isDoctorHealper", true);
			h.addProperty("doctorId", doctor.get("id").getAsInt());
			return code("4000", "");
		});
		on(CTX + "/front/doctor/getDoctorInfoById", f -> detail(byId("doctors", f.get("doctor.id"))));
		on(CTX + "/front/doctor/updateDoctorInfo", f -> {
			JsonObject d = byId("doctors", f.get("doctor.id"));
			if (d != null) {
				d.addProperty("skill", f.get("doctor.skill"));
				d.addProperty("detailsDescription", f.get("doctor.detailsDescription"));
				saveHead(d, f);
			}
			return detail(d);
		});
		on(CTX + "/front/doctor/updateDoctorHealperInfo", f -> {
			// This screen reads 4050 as "no such user", 4051 as "id empty" and 13 as done.
			if (f.get("doctor.id").isEmpty()) {
				return code("4051", "");
			}
			JsonObject d = byId("doctors", f.get("doctor.id"));
			if (d == null) {
				return code("4050", "");
			}
			saveHead(d, f);
			return code("13", "");
		});
		on(CTX + "/front/doctor/getCustomerInfoByAid", f -> {
			JsonObject a = byId("applies", f.get("apply.id"));
			if (a == null) {
				return code("4051", "预约单不存在");
			}
			JsonObject r = pick(a, "customerState", "applyDate", "diseaseDesc", "isAdded", "reportImages");
			r.add("customer", customer(a, "id", "realName", "sex", "age", "customerPhone", "headImage", "reportImages"));
			return r;
		});
		on(CTX + "/front/doctor/addBigData", f -> {
			JsonObject a = byId("applies", f.get("bigData.apply.id"));
			if (a == null) {
				return code("4051", "诊断失败");
			}
			JsonObject b = add("bigData");
			b.addProperty("applyId", a.get("id").getAsInt());
			b.addProperty("illDesc", f.get("bigData.illDesc"));
			b.addProperty("illPlan", f.get("bigData.illPlan"));
			b.addProperty("illDia", f.get("bigData.illDia"));
			b.addProperty("addDate", now());
			a.addProperty("isAdded", true);
			return code("4000", "诊断成功");
		});
		on(CTX + "/front/customerdiagnosis/addCustomerDiagnosisByDidAndCid", f -> {
			JsonObject a = byId("applies", f.get("apply.id"));
			if (a == null) {
				return new Reply(404, "application/json", code("4051", "预约单不存在").toString().getBytes());
			}
			JsonObject c = add("customerDiagnoses");
			c.addProperty("applyId", a.get("id").getAsInt());
			c.addProperty("diagnosisDesc", f.get("customerDiagnosis.diagnosisDesc"));
			c.addProperty("addDate", now());
			JsonArray images = new JsonArray();
			for (Form.Upload u : f.files) {
				String url = store(u);
				images.add(url);
				JsonObject img = new JsonObject();
				img.addProperty("reportImageUrl", url);
				a.getAsJsonArray("reportImages").add(img);
			}
			c.add("images", images);
			return code("4000", "");
		});
		on(CTX + "/front/doctor/queryDoctorsCustomerByDid", f -> page(f, "applies", ownerOf(f), a -> {
			JsonObject r = pick(a, "id", "applyDate", "customerState", "diseaseDesc", "isAdded");
			r.add("customer", customer(a, "id", "realName", "headImage"));
			return r;
		}));
		on(CTX + "/front/doctor/queryDoctorsApplyByDid", f -> {
			String owner = ownerOf(f);
			List<JsonObject> latest = all("applies", o -> s(o, "doctorId").equals(owner));
			latest.sort((a, b) -> s(b, "addDate").compareTo(s(a, "addDate")));
			return page(f, latest, a -> {
				JsonObject r = pick(a, "id", "appNum", "addDate", "customerState");
				r.add("customer", customer(a, "realName", "customerPhone", "headImage"));
				return r;
			});
		});
		on(CTX + "/front/doctor/index", f -> {
			String owner = ownerOf(f);
			JsonObject d = byId("doctors", owner);
			JsonObject r = new JsonObject();
			r.addProperty("code", d == null ? "4051" : "4000");
			r.add("sumInComeMoney", num(d == null ? 0 : n(d, "inSumComeMoney")));
			r.addProperty("ordersSumCount", all("applies", o -> s(o, "doctorId").equals(owner)).size());
			r.addProperty("evaluationSumCount", all("evaluations", o -> s(o, "doctorId").equals(owner)).size());
			r.add("intergral", num(points(owner)));
			return r;
		});
		on(CTX + "/front/indeximage/queryIndexImageListByType", f -> {
			JsonArray r = new JsonArray();
			for (JsonObject b : all("banners", o -> s(o, "type").equals(f.get("type")))) {
				JsonObject o = pick(b, "imageUrl", "linkUrl");
				o.addProperty("linkUrl", absolute(s(b, "linkUrl")));
				r.add(o);
			}
			return r;
		});
		on(CTX + "/front/question/queryDoctorCustomerQuestionByDid", f -> {
			String owner = ownerOf(f);
			List<JsonObject> qs = all("questions", q -> {
				JsonObject a = byId("applies", s(q, "applyId"));
				return a != null && s(a, "doctorId").equals(owner);
			});
			return page(f, qs, q -> {
				JsonObject a = byId("applies", s(q, "applyId"));
				JsonObject r = pick(q, "id", "context", "addDate", "isQuestionState");
				JsonObject apply = pick(a, "id", "diseaseDesc");
				apply.add("customer", customer(a, "id", "realName", "headImage"));
				r.add("apply", apply);
				return r;
			});
		});
		on(CTX + "/front/customerquestion/queryDoctorsQuestion", f -> {
			// The screen shows element 0, so all questions of the apply go there as one conversation.
			JsonArray talk = new JsonArray();
			for (JsonObject q : all("questions", o -> s(o, "applyId").equals(f.get("apply.id")))) {
				talk.addAll(q.getAsJsonArray("customerQuestion"));
			}
			JsonObject o = new JsonObject();
			o.add("customerQuestion", talk);
			JsonArray r = new JsonArray();
			r.add(o);
			return r;
		});
		on(CTX + "/front/customerquestion/replyCustQuestion", f -> {
			if (f.get("replyQuestion.customerQuestion.id").isEmpty()) {
				return code("4050", "问题ID为空");
			}
			JsonObject q = byId("questions", f.get("replyQuestion.customerQuestion.id"));
			if (q == null) {
				return code("4051", "问题不存在");
			}
			JsonObject a = byId("applies", s(q, "applyId"));
			JsonObject d = a == null ? null : byId("doctors", s(a, "doctorId"));
			JsonObject line = new JsonObject();
			line.addProperty("isHealper", "doctor");
			line.addProperty("custName", d == null ? "" : s(d, "doctorRealName"));
			line.addProperty("custHeadImage", d == null ? "" : s(d, "headImag"));
			line.addProperty("custQuestion", f.get("replyQuestion.replyContext"));
			q.getAsJsonArray("customerQuestion").add(line);
			q.addProperty("isQuestionState", true);
			return code("4000", "回复成功");
		});
		on(CTX + "/front/message/queryDoctorMessage", f -> page(f, "messages", f.get("doctor.id"),
				m -> pick(m, "messageContext", "messageDate")));
		on(CTX + "/front/evaluation/queryEvaluationByDid", f -> page(f, "evaluations", ownerOf(f), e -> {
			JsonObject r = pick(e, "context", "addDate", "startLeval");
			r.add("customer", customer(e, "realName", "headImage"));
			return r;
		}));
		on(CTX + "/front/doctor/getDoctorHelperByDid", f -> {
			String owner = ownerOf(f);
			return page(f, all("doctors", o -> o.has("isDoctorHealper") && o.get("isDoctorHealper").getAsBoolean()
					&& s(o, "doctorId").equals(owner)), h -> {
						JsonObject r = new JsonObject();
						r.addProperty("name", s(h, "doctorRealName"));
						r.addProperty("phone", s(h, "doctorPhone"));
						r.addProperty("headImage", s(h, "headImag"));
						return r;
					});
		});
		on(CTX + "/front/rechargemoney/doctorAccountDetails", f -> page(f, "accountDetails", f.get("doctor.id"),
				m -> pick(m, "messageDate", "messageContext", "money")));
		on(CTX + "/front/doctor/myAccount", f -> {
			JsonObject d = byId("doctors", f.get("doctor.id"));
			if (d == null) {
				return code("4051", "医生不存在");
			}
			JsonObject r = pick(d, "inSumComeMoney", "willInComeMoney", "outSumMoney", "myAccountMoney");
			r.addProperty("code", "4000");
			return r;
		});
		on(CTX + "/front/rule/getRuleByType", f -> {
			JsonArray r = new JsonArray();
			all("rules", o -> s(o, "type").equals(f.get("type"))).forEach(r::add);
			return r;
		});
		on(CTX + "/front/applyout/applyOutByType", f -> {
			if (f.get("doctor.id").isEmpty()) {
				return code("4050", "医生ID为空");
			}
			JsonObject d = byId("doctors", f.get("doctor.id"));
			if (d == null) {
				return code("4051", "医生不存在");
			}
			double money = Double.parseDouble(f.get("applyOut.outMoney"));
			if (money <= 0 || money > n(d, "myAccountMoney")) {
				return code("4052", "余额不足");
			}
			d.add("myAccountMoney", num(n(d, "myAccountMoney") - money));
			d.add("outSumMoney", num(n(d, "outSumMoney") + money));
			JsonObject m = add("accountDetails", 0);
			m.addProperty("doctorId", d.get("id").getAsInt());
			m.addProperty("type", f.get("applyOut.type"));
			m.addProperty("messageDate", now());
			m.addProperty("messageContext", "申请提现");
			m.add("money", num(-money));
			return code("4000", "提现申请成功");
		});
		on(CTX + "/front/doctordatetemplete/queryDoctorTemDateByDid", f -> page(f, "schedule", ownerOf(f),
				t -> pick(t, "id", "doctorDate", "am", "pm", "week")));
		on(CTX + "/front/doctordatetemplete/setDoctorTemPleteDateByDid", f -> {
			String owner = ownerOf(f);
			if (byId("doctors", owner) == null) {
				return code("4050", "该医生不存在");
			}
			// Checkbox pair k (amk, pmk) belongs to the row whose week id is k.
			for (int i = 1; f.params.containsKey("id" + i); i++) {
				JsonObject t = byId("schedule", f.get("id" + i));
				if (t != null && s(t, "doctorId").equals(owner)) {
					String w = t.getAsJsonObject("week").get("id").getAsString();
					t.addProperty("am", "1".equals(f.get("am" + w)) ? 1 : 0);
					t.addProperty("pm", "1".equals(f.get("pm" + w)) ? 1 : 0);
				}
			}
			return code("4000", "设置成功");
		});
		on(CTX + "/front/intergral/queryMyIntergral", f -> {
			JsonObject r = new JsonObject();
			r.addProperty("code", byId("doctors", f.get("doctor.id")) == null ? "4051" : "4000");
			r.addProperty("intergral", (int) points(f.get("doctor.id")));
			r.addProperty("url", "/back/intergral/toIntergralRule");
			return r;
		});
		on(CTX + "/front/intergral/queryMyIntergralDetails", f -> page(f, "intergralRecords", f.get("doctor.id"),
				p -> pick(p, "name", "intergral", "headImage")));
		on(CTX + "/front/share/queryDoctorSumShareMoney", f -> {
			if (f.get("doctor.id").isEmpty()) {
				return code("4050", "ID为空");
			}
			if (byId("doctors", f.get("doctor.id")) == null) {
				return code("4051", "不存在该医生");
			}
			double sum = 0;
			for (JsonObject o : all("shares", o -> s(o, "doctorId").equals(f.get("doctor.id")))) {
				sum += n(o, "money");
			}
			JsonObject r = code("4000", "");
			r.add("sumMoney", num(sum));
			return r;
		});
		on(CTX + "/front/share/queryDoctorShare", f -> page(f, "shares", f.get("doctor.id"),
				o -> pick(o, "name", "money", "headImage")));
		on(CTX + "/front/sharecontext/queryShareContext", f -> {
			JsonObject r = pick(data.getAsJsonObject("shareContext"), "title", "linkUrl", "context", "image");
			r.addProperty("linkUrl", absolute(s(r, "linkUrl")));
			return r;
		});
		on(CTX + "/back/agree/toAgree", f -> page("agree"));
		on(CTX + "/back/agree/toShareRule", f -> page("shareRule"));
		on(CTX + "/back/intergral/toIntergralRule", f -> page("intergral"));
		on("/app/front/agree/agree", f -> page("consent"));
	}

	// ---- records ----

	private JsonArray arr(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	private List<JsonObject> all(String name, Predicate<JsonObject> p) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : arr(name)) {
			if (p.test(e.getAsJsonObject())) {
				r.add(e.getAsJsonObject());
			}
		}
		return r;
	}

	private JsonObject first(String name, Predicate<JsonObject> p) {
		List<JsonObject> r = all(name, p);
		return r.isEmpty() ? null : r.get(0);
	}

	private JsonObject byId(String name, String id) {
		return first(name, o -> s(o, "id").equals(id));
	}

	private JsonObject doctorByPhone(String phone) {
		return first("doctors", o -> s(o, "doctorPhone").equals(phone));
	}

	/** Appends a new record with the next id. */
	private JsonObject add(String name) {
		return add(name, arr(name).size());
	}

	private JsonObject add(String name, int index) {
		int id = 0;
		for (JsonElement e : arr(name)) {
			id = Math.max(id, e.getAsJsonObject().has("id") ? e.getAsJsonObject().get("id").getAsInt() : 0);
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", id + 1);
		List<JsonElement> list = arr(name).asList();
		list.add(index, o);
		return o;
	}

	/** A new doctor or assistant record; an assistant gets its doctor's hospital and office. */
	private JsonObject newDoctor(String phone, String name, JsonObject related) {
		JsonObject d = add("doctors");
		d.addProperty("doctorPhone", phone);
		d.addProperty("doctorRealName", name);
		for (String k : new String[] { "sex", "age", "skill", "detailsDescription", "titleLeval" }) {
			d.addProperty(k, "");
		}
		d.addProperty("headImag", "/images/head_default.png");
		d.add("hospital", related != null ? related.get("hospital").deepCopy()
				: JsonParser.parseString("{\"hospitalName\":\"\",\"detailAddress\":\"\"}"));
		d.add("techOffice", related != null ? related.get("techOffice").deepCopy()
				: JsonParser.parseString("{\"techOfficeName\":\"\"}"));
		d.addProperty("regDate", now());
		return d;
	}

	/** The doctor whose records the request means: an assistant's requests mean its doctor's. */
	private String ownerOf(Form f) {
		JsonObject d = byId("doctors", f.get("doctor.id"));
		return d != null && d.has("isDoctorHealper") && d.get("isDoctorHealper").getAsBoolean() ? s(d, "doctorId")
				: f.get("doctor.id");
	}

	private double points(String doctorId) {
		double sum = 0;
		for (JsonObject p : all("intergralRecords", o -> s(o, "doctorId").equals(doctorId))) {
			sum += n(p, "intergral");
		}
		return sum;
	}

	/** null when the code for the phone is right, else 4052 none sent, 4053 expired, 4051 wrong. */
	private String checkCode(String phone, String code) {
		String[] c = smsCodes.get(phone);
		if (c == null) {
			return "4052";
		}
		if (System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_MILLIS) {
			return "4053";
		}
		return c[0].equals(code) ? null : "4051";
	}

	private JsonElement detail(JsonObject d) {
		return d == null ? code("4051", "医生不存在") : pick(d, "id", "doctorRealName", "sex", "age", "doctorPhone",
				"hospital", "techOffice", "skill", "detailsDescription", "headImag", "titleLeval");
	}

	/** Stores the "file" upload, if any, as the doctor's head image. */
	private void saveHead(JsonObject d, Form f) throws IOException {
		for (Form.Upload u : f.files) {
			if (u.field.equals("file")) {
				d.addProperty("headImag", store(u));
			}
		}
	}

	/** Saves an upload in the upload folder and returns its path under the base. */
	private String store(Form.Upload u) throws IOException {
		String ext = u.filename.lastIndexOf('.') < 0 ? ".jpg" : u.filename.substring(u.filename.lastIndexOf('.')).toLowerCase();
		Path p = Files.createTempFile(uploadDir, "up", ext);
		Files.write(p, u.data);
		return "/upload/" + p.getFileName();
	}

	private JsonObject customer(JsonObject ref, String... keys) {
		JsonObject c = byId("customers", s(ref, "customerId"));
		return c == null ? new JsonObject() : pick(c, keys);
	}

	// ---- replies ----

	interface Shape {
		JsonObject of(JsonObject o);
	}

	/** The records with that doctorId, paged by pageNo (1-based) and pageSize. */
	private JsonArray page(Form f, String name, String doctorId, Shape shape) {
		return page(f, all(name, o -> s(o, "doctorId").equals(doctorId)), shape);
	}

	private JsonArray page(Form f, List<JsonObject> list, Shape shape) {
		int no = f.get("pageNo").isEmpty() ? 1 : Integer.parseInt(f.get("pageNo"));
		int size = f.get("pageSize").isEmpty() ? list.size() : Integer.parseInt(f.get("pageSize"));
		JsonArray r = new JsonArray();
		for (int i = (no - 1) * size; i >= 0 && i < Math.min(list.size(), no * size); i++) {
			r.add(shape.of(list.get(i)));
		}
		return r;
	}

	private static JsonObject pick(JsonObject src, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			if (src != null && src.has(k)) {
				r.add(k, src.get(k).deepCopy());
			}
		}
		return r;
	}

	private static JsonObject code(String code, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("code", code);
		r.addProperty("msg", msg);
		return r;
	}

	private static String s(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	private static double n(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
	}

	/** A number, written without ".0" when whole. */
	private static JsonElement num(double v) {
		return v == Math.rint(v) ? GSON.toJsonTree((long) v) : GSON.toJsonTree(Math.round(v * 100) / 100.0);
	}

	private String absolute(String url) {
		return url.startsWith("/") ? base() + url : url;
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private static Reply json(JsonElement e) {
		return new Reply(200, "application/json; charset=UTF-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
	}

	/** A small web page with the rule of that type. */
	private Reply page(String type) {
		JsonObject rule = first("rules", o -> s(o, "type").equals(type));
		String title = rule == null ? "" : s(rule, "title"), desc = rule == null ? "" : s(rule, "desc");
		String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + desc.replace("\n", "</p><p>") + "</p></body></html>";
		return new Reply(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** /youzhen/upload/NAME from the upload folder, /youzhen/images/NAME from images/ by the data file. */
	private Reply image(String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		Path p = (path.startsWith(CTX + "/upload/") ? uploadDir : imagesDir).resolve(name);
		if (name.isEmpty() || name.startsWith(".") || !Files.isRegularFile(p)) {
			return new Reply(404, "text/plain", "not found".getBytes());
		}
		String type = name.endsWith(".png") ? "image/png" : name.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
		return new Reply(200, type, Files.readAllBytes(p));
	}
}

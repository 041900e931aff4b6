// Stands in for the business servers the module talks to, behind SOTP (CtripServerManager) and
// HTTP (CtripHTTPClientV2). It answers from a JSON answers file: one object whose keys are service
// codes (a request bean's realServiceCode) or, starting with "/", URL paths.
//   {"17302601": {"result": 0, "value": {"uIValue": 2}},
//    "/restapi/chat/car/getOrderInfo": {"orderInfo": []}}
// A service code's answer fills a new instance of the paired response class (the class named
// *Response under ctrip.android.hotel whose realServiceCode is the request's; with two, the one
// named like the request) through fastjson, field by field. A path's answer is the HTTP body
// (a JSON string value is sent as it is). A request with no answer fails as a server error does:
// the SOTP response is an empty instance of the paired class with an error text, and HTTP reports
// a failure. The file is named by the system property "answers" or by use(path); it is read again
// on every request, so a test may rewrite it between steps.
package ctrip.business.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswersServer {

    public static final String ERROR_INFO = "服务暂时不可用，请稍后再试";
    private static final String PACKAGE = "ctrip/android/hotel";

    private static String answersFile;
    private static Map<String, List<Class<?>>> responseClasses;
    private static final Map<String, String> lastRequests = new HashMap<>();

    /** Names the answers file (null: the system property "answers" again). */
    public static void use(String path) {
        answersFile = path;
    }

    /** The last request received under a service code or URL path, as JSON text; null if none. */
    public static String lastRequest(String key) {
        return lastRequests.get(key);
    }

    public static BusinessResponseEntity answer(CtripBusinessBean request) {
        String code = request.realServiceCode;
        lastRequests.put(code, JSON.toJSONString(request));
        Class<?> responseClass = responseClassFor(request);
        Object answer = readAnswers().get(code);
        BusinessResponseEntity entity = new BusinessResponseEntity();
        try {
            if (answer instanceof JSONObject && responseClass != null) {
                entity.setResponseBean((CtripBusinessBean) ((JSONObject) answer).toJavaObject(responseClass));
                entity.setSuccess(true);
            } else if (responseClass != null) {
                entity.setResponseBean((CtripBusinessBean) responseClass.getConstructor().newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (!entity.isSuccess()) {
            entity.setErrorInfo(ERROR_INFO);
        }
        return entity;
    }

    public static String answerHttp(String url, String body) {
        String path = null;
        try {
            path = new URI(url).getPath();
        } catch (Exception e) {
            // no usable URL: no answer
        }
        if (path == null) {
            return null;
        }
        lastRequests.put(path, body);
        Object answer = readAnswers().get(path);
        if (answer == null) {
            return null;
        }
        return answer instanceof String ? (String) answer : JSON.toJSONString(answer);
    }

    private static JSONObject readAnswers() {
        String path = answersFile != null ? answersFile : System.getProperty("answers");
        if (path == null) {
            return new JSONObject();
        }
        try {
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            JSONObject answers = JSON.parseObject(text, Feature.OrderedField);
            return answers != null ? answers : new JSONObject();
        } catch (IOException e) {
            throw new IllegalStateException("answers file " + path, e);
        }
    }

    private static Class<?> responseClassFor(CtripBusinessBean request) {
        if (responseClasses == null) {
            responseClasses = findResponseClasses();
        }
        List<Class<?>> candidates = responseClasses.get(request.realServiceCode);
        if (candidates == null) {
            return null;
        }
        String named = request.getClass().getName().replaceAll("Request$", "Response");
        for (Class<?> candidate : candidates) {
            if (candidate.getName().equals(named)) {
                return candidate;
            }
        }
        return candidates.get(0);
    }

    private static Map<String, List<Class<?>>> findResponseClasses() {
        ClassLoader loader = AnswersServer.class.getClassLoader();
        List<String> names = new ArrayList<>();
        try {
            Enumeration<URL> roots = loader.getResources(PACKAGE);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    listDirectory(new File(root.toURI()), PACKAGE, names);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Collections.sort(names);
        Map<String, List<Class<?>>> classes = new HashMap<>();
        for (String name : names) {
            String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
            try {
                Class<?> type = Class.forName(className, false, loader);
                if (!CtripBusinessBean.class.isAssignableFrom(type) || Modifier.isAbstract(type.getModifiers())) {
                    continue;
                }
                String code = ((CtripBusinessBean) type.getConstructor().newInstance()).realServiceCode;
                if (code != null && code.length() > 0) {
                    if (!classes.containsKey(code)) {
                        classes.put(code, new ArrayList<Class<?>>());
                    }
                    classes.get(code).add(type);
                }
            } catch (Throwable e) {
                // not a response bean with a public no-arg constructor
            }
        }
        return classes;
    }

    private static void listDirectory(File directory, String path, List<String> names) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                listDirectory(file, path + "/" + file.getName(), names);
            } else if (file.getName().endsWith("Response.class")) {
                names.add(path + "/" + file.getName());
            }
        }
    }
}

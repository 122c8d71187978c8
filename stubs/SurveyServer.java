/*
 * Stand-in for the survey server behind https://api.app.example/v5/, which can't be had here: a
 * small HTTP server on 127.0.0.1 that serves the surveys of stubs/surveys.json and keeps the
 * answers posted to it. Start it from the project's root with
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar stubs/SurveyServer.java [port]
 * and point appconstent.BASE_URL at the address that it prints. The tests start it themselves.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SurveyServer {

    private static final String[] ANSWER_KEYS = {"userId", "surveyId", "questionId", "optionId"};

    /** Every answer that addSurveyReport.php has stored, in the order they arrived. */
    public final List<JsonObject> answers = new CopyOnWriteArrayList<>();
    private final JsonElement surveys;
    private final HttpServer server;

    public SurveyServer(String dataFile, int port) throws IOException {
        surveys = JsonParser.parseString(Files.readString(Path.of(dataFile)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/surveyDataList.php", ex -> reply(ex, surveyDataList(form(ex).get("survey_id"))));
        server.createContext("/addSurveyReport.php", ex -> reply(ex, addSurveyReport(form(ex).get("answer_data"))));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject surveyDataList(String surveyId) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "False");
        for (JsonElement survey : surveys.getAsJsonArray()) {
            if (survey.getAsJsonObject().get("id").getAsString().equals(surveyId)) {
                reply.addProperty("success", "True");
                reply.add("survey", survey);
            }
        }
        return reply;
    }

    private JsonObject addSurveyReport(String answerData) {
        JsonObject reply = new JsonObject();
        List<JsonObject> received = new ArrayList<>();
        try {
            for (JsonElement element : JsonParser.parseString(answerData).getAsJsonArray()) {
                JsonObject answer = element.getAsJsonObject();
                for (String key : ANSWER_KEYS) {
                    answer.get(key).getAsString();
                }
                received.add(answer);
            }
        } catch (RuntimeException e) {
            // No answer_data, or not an array of answers with all four keys.
            reply.addProperty("success", "False");
            return reply;
        }
        answers.addAll(received);
        received.forEach(answer -> System.out.println("stored " + answer));
        reply.addProperty("success", "True");
        reply.addProperty("success_msg", received.size() + " answers stored");
        return reply;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], UTF_8), URLDecoder.decode(keyValue[1], UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        SurveyServer server = new SurveyServer("stubs/surveys.json", args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Survey stand-in at " + server.url());
    }
}

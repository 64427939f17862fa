package com.kj2100.stub;

/**
 * Lesson media that downloads fetch: /video/<L_ID>.mp4 and /audio/<L_ID>.mp3, served as bytes
 * made from the lesson id, with their length. The same prefixes as the lessons' media routes.
 */
final class DownloadEndpoints {

    private DownloadEndpoints() {
    }

    static void register(ApiStub stub) {
        stub.route("/video/", DownloadEndpoints::media);
        stub.route("/audio/", DownloadEndpoints::media);
    }

    private static ApiStub.Response media(ApiStub.Request request) {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (!name.matches("\\d+\\.mp[34]")) {
            return new ApiStub.Response(404, "text/plain", new byte[0]);
        }
        int id = Integer.parseInt(name.substring(0, name.indexOf('.')));
        byte[] bytes = new byte[4096 + id % 4096];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (id + i);
        }
        return new ApiStub.Response(200, name.endsWith(".mp3") ? "audio/mpeg" : "video/mp4", bytes);
    }
}

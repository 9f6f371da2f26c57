/* Stand-in for the game SDK core's share module (com.beltador.gamelib): a web share's result goes to the game with its handle. */
package com.beltador.gamelib.Plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.result.ShareResult;

public class PCShare {
    private static final PCShare INSTANCE = new PCShare();

    public interface ShareListener {
    }

    public static PCShare getInstance() {
        return INSTANCE;
    }

    /** No web page is open here to take the result, so the game gets it on the share route with the page's handle. */
    public void handleWebShare(String handleId, ShareResult result) {
        JSONObject json = (JSONObject) JSON.toJSON(result);
        json.put("handleId", handleId);
        DALREMEX.getInstance().sendCB2Unity("papersdk://api/share", json.toJSONString());
    }
}

/* Stand-in for the game SDK core's game data (com.beltador.gamelib): what the game sends on submitdata. */
package com.beltador.gamelib.model.bean;

public class GameData {
    private int dataType;
    private String roleId;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}

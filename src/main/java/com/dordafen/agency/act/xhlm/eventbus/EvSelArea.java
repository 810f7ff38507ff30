package com.dordafen.agency.act.xhlm.eventbus;

import java.util.List;

import cn.lib.common.wheel.model.ProvinceModel;

/** EventBus event: the agent areas picked in SelAgentAreaAty. */
public class EvSelArea {
    private List<ProvinceModel> list;

    public List<ProvinceModel> getList() { return list; }
    public void setList(List<ProvinceModel> list) { this.list = list; }
}

package com.quareza.zhuawawa.bean

/**
 * Description : 娃娃
 */
data class DollBean(var status: String,
                    var imagePath: String,
                    var machineId: Int,
                    var name: String,
                    var coin: Float,
                    var id: Int,
                    var phyMachineId: Int)

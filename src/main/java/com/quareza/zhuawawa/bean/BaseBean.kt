package com.quareza.zhuawawa.bean

import java.io.Serializable

/**
 * Description : 基础Bean
 */
open  class BaseBean : Serializable
